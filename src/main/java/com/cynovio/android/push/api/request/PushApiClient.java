package com.cynovio.android.push.api.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.api.PushApi;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushDevice;
import com.cynovio.android.util.JsonFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PushApi client class
 *
 */
public class PushApiClient extends PushApi {
    /**
     * Tag passed to every Logger2 call in this class.
     */
    private static final String TAG = "PushApi";

    @NonNull
    private final UrlBuilder urlBuilder;

    /**
     * Keeps the server's element order. An empty array gives an empty list. An element getString
     * cannot read throws JSONException.
     */
    @NonNull
    private List<String> parseStringList(@NonNull JSONArray values) throws JSONException {
        List<String> result = new ArrayList<>(values.length());
        for (int i = 0; i < values.length(); ++i) {
            result.add(values.getString(i));
        }
        return result;
    }

    /**
     * Builds a PushDevice from the "token" object of a fetch response. A missing required key
     * makes getString or getBoolean throw JSONException, which fetchTokenDetails turns into code
     * -5.
     */
    @NonNull
    @VisibleForTesting
    static PushDevice parseTokenInfo(@NonNull JSONObject json) throws JSONException {
        String pushType = json.getString("pushType");
        String token = json.getString("token");
        String uid = json.getString("uid");
        String country = json.getString("country");
        String language = json.getString("language");
        String timezoneId = json.getString("timezoneId");
        boolean isNotificationAgreement = json.getBoolean("isNotificationAgreement");
        // Only the exact language code "ko" counts; "KO" or "ko-KR" does not.
        boolean isKr = language.equals("ko");
        // When the server omits the ad flags, they default from the language: "ko" gives false and
        // false, any other language gives true and true. A flag that is present always overrides
        // this default.
        boolean isAdAgreement = !isKr;
        boolean isNightAdAgreement = !isKr;
        if (json.has("isAdAgreement")) {
            isAdAgreement = json.getBoolean("isAdAgreement");
        }
        if (json.has("isNightAdAgreement")) {
            isNightAdAgreement = json.getBoolean("isNightAdAgreement");
        }
        String deviceId = json.getString("deviceId");
        String updatedAt = json.getString("updatedDateTime");
        // The two ad agreement times are optional and come back as null when the key is absent, so
        // PushDevice must accept null for them.
        String adAgreementDateTime = json.optString("adAgreementDateTime", null);
        String nightAdAgreementDateTime = json.optString("nightAdAgreementDateTime", null);
        String activatedAt = json.getString("activatedDateTime");

        return new PushDevice(pushType,
                token,
                uid,
                country,
                language,
                timezoneId,
                isNotificationAgreement,
                isAdAgreement,
                isNightAdAgreement,
                deviceId,
                updatedAt,
                adAgreementDateTime,
                nightAdAgreementDateTime,
                activatedAt);

    }

    /**
     * Constructor.
     *
     * @param zone zone
     */
    public PushApiClient(@NonNull ServiceZone zone) {
        // Every public instance resolves hosts for one zone, fixed for its lifetime.
        this(new UrlBuilder(zone));
    }

    /**
     * Constructor.
     *
     * @param urlBuilder urlBuilder object
     */
    @VisibleForTesting
    PushApiClient(@NonNull UrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    /**
     * Get push token information from push server.
     *
     * @param appKey   app key
     * @param pushType push type
     * @param token    push token
     * @return push token information managed in push server
     * @throws PushApiException if request fail or json parsing fail
     */
    @NonNull
    public PushDevice fetchTokenDetails(@NonNull String appKey, @NonNull String pushType, @NonNull String token) throws PushApiException {
        // build url
        final String url = urlBuilder.buildTokenUrl(appKey, pushType, token);
        Logger2.debug(TAG, "fetchTokenDetails,url=" + url);

        // prepare request
        HttpRequest request = HttpRequests.createGetRequest(url);

        // execute
        HttpResponse response = execute(request);
        // Every call here checks the HTTP status first. A non-success status throws code -4 before
        // the body is read or parsed.
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json response
        final String responseBody = response.getBody();
        Logger2.debug(TAG, "fetchTokenDetails,response=" + responseBody);
        JSONObject json = parseJson(responseBody);

        // The header is checked before "token" is read. A parse failure after this point becomes
        // code -5 and keeps the JSONException as its cause.
        checkHeader(json);

        try {
            // A missing "token" object and a missing field inside it both end in the same -5
            // error.
            return parseTokenInfo(json.getJSONObject("token"));
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * Query user tag list set in push server using UID.
     *
     * @param appKey app key
     * @param uid    uid
     * @return user tag list set in push server
     * @throws PushApiException if request fail or json parsing fail
     */
    public List<String> fetchTagIds(@NonNull String appKey, @NonNull String uid) throws PushApiException {
        // build url
        final String url = urlBuilder.buildTagIdsPathUrl(appKey, uid);
        Logger2.debug(TAG, "fetchTagIds,url=" + url);

        // request
        HttpRequest request = HttpRequests.createGetRequest(url);

        // execute
        HttpResponse response = execute(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json
        final String responseBody = response.getBody();
        Logger2.debug(TAG, "fetchTagIds,response=" + responseBody);
        JSONObject json = parseJson(responseBody);

        checkHeader(json);

        try {
            // A missing or non-array "tagIds" becomes code -5.
            return parseStringList(json.getJSONArray("tagIds"));
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse tag ids", e);
        }
    }

    /**
     * Register push token and user uid in push server.
     *
     * @param appKey              app key
     * @param pushType            push type
     * @param token               new push token
     * @param oldToken            old push token
     * @param uid                 uid
     * @param isNotificationAgreement whether or not to agree to reception notice
     * @param isAdAgreement       whether or not to agree to receive ads
     * @param isNightAdAgreement  whether or not to agree to receive ads at night
     * @param timezoneId          timezone id
     * @param country             country
     * @param language            language
     * @param deviceId            deviceId
     * @throws PushApiException if request fail or json parsing fail
     */
    public void registerToken(@NonNull String appKey,
                              @NonNull String pushType,
                              @NonNull String token,
                              @Nullable String oldToken,
                              @NonNull String uid,
                              boolean isNotificationAgreement,
                              boolean isAdAgreement,
                              boolean isNightAdAgreement,
                              @NonNull String timezoneId,
                              @NonNull String country,
                              @NonNull String language,
                              @NonNull String deviceId) throws PushApiException {
        // build url
        final String url = urlBuilder.buildTokensUrl(appKey);

        // prepare body
        final String requestBody = RequestBodies.createRegisterTokenBody(
                pushType,
                token,
                oldToken,
                uid,
                isNotificationAgreement,
                isAdAgreement,
                isNightAdAgreement,
                timezoneId,
                country,
                language,
                deviceId);

        Logger2.debug(TAG, "registerToken,url=" + url);

        // Pretty-printing is only for the debug log. If the body cannot be formatted, only that
        // log line is skipped, and the unformatted body is still sent.
        try {
            Logger2.debug(TAG, "registerToken,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        // create request
        HttpRequest request = HttpRequests.createPostRequest(url, requestBody);

        // execute
        HttpResponse response = execute(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json and check header
        final String responseBody = response.getBody();
        Logger2.debug(TAG, "registerToken,response=" + responseBody);
        // Nothing is returned. Success means a success status and a header that passes
        // checkHeader.
        checkHeader(parseJson(responseBody));
    }

    /**
     * Send message receipt event.
     *
     * @param appKey            app key
     * @param event             event to send
     * @param eventDateTime     event occurrence time
     * @param messageDeliveryReceiptData message receipt data, nullable
     * @throws PushApiException if request fail or json parsing fail
     */
    public void sendEvent(@NonNull String appKey,
                          @NonNull String event,
                          @NonNull String eventDateTime,
                          @Nullable JSONObject messageDeliveryReceiptData) throws PushApiException {
        // build url
        final String url = urlBuilder.buildMessageDeliveryReceiptUrl(appKey);

        // prepare request body
        final String requestBody = RequestBodies.createEventBody(event, eventDateTime, messageDeliveryReceiptData);

        Logger2.debug(TAG, "sendEvent,url=" + url);

        try {
            Logger2.debug(TAG, "sendEvent,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        // create request
        HttpRequest request = HttpRequests.createPostRequest(url, requestBody);

        // execute
        HttpResponse response = execute(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json and check header
        final String responseBody = response.getBody();

        Logger2.debug(TAG, "sendEvent,response=" + responseBody);

        // Same completion rule as registerToken: status check first, then header check.
        checkHeader(parseJson(responseBody));
    }

    /**
     * Add a tag list managed in push server to uid.
     *
     * @param appKey app key
     * @param uid    uid
     * @param tagIds tag ids to set
     * @throws PushApiException if request fail or json parsing fail
     */
    public void createTagIds(@NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds) throws PushApiException {
        // build url
        final String url = urlBuilder.buildUidTagIdsUrl(appKey, uid);

        // prepare request body
        final String requestBody = RequestBodies.createTagIdsBody(tagIds);

        Logger2.debug(TAG, "createTagIds,url=" + url);

        try {
            Logger2.debug(TAG, "createTagIds,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        // create request
        HttpRequest request = HttpRequests.createPostRequest(url, requestBody);

        // execute
        HttpResponse response = execute(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json and check header
        final String responseBody = response.getBody();
        Logger2.debug(TAG, "createTagIds,response=" + responseBody);
        // Tag ids are deduplicated while the body is built, so the server may see fewer ids than
        // were passed.
        checkHeader(parseJson(responseBody));
    }

    /**
     * Delete the push token information set in the push server.
     *
     * @param appKey   app key
     * @param pushType push type
     * @param token    push token
     * @throws PushApiException if request fail or json parsing fail
     */
    public void deleteToken(@NonNull String appKey, @NonNull String pushType, @NonNull String token) throws PushApiException {
        // build url
        final String url = urlBuilder.buildTokenUrlWithPushType(appKey, pushType, token);

        Logger2.debug(TAG, "deleteToken,url=" + url);

        // create request
        HttpRequest request = HttpRequests.createDeleteRequest(url);

        // execute
        HttpResponse response = execute(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json and check header
        final String responseBody = response.getBody();
        Logger2.debug(TAG, "deleteToken,response=" + responseBody);
        checkHeader(parseJson(responseBody));
    }

    /**
     * Delete tag list set in push server.
     *
     * @param appKey app key
     * @param uid    uid
     * @param tagIds tag ids to delete in uid tag list
     * @throws PushApiException if request fail or json parsing fail
     */
    public void deleteTagIds(@NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds) throws PushApiException {
        // build url
        final String url = urlBuilder.buildTagIdsUrlWithTags(appKey, uid, tagIds);

        // The tags travel in the query string, not in a body, because DELETE requests here never
        // carry one.
        Logger2.debug(TAG, "deleteTagIds,url=" + url);

        // create request
        HttpRequest request = HttpRequests.createDeleteRequest(url);

        // execute
        HttpResponse response = execute(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json
        final String responseBody = response.getBody();
        Logger2.debug(TAG, "deleteTagIds,response=" + responseBody);
        checkHeader(parseJson(responseBody));
    }

    /**
     * Update the tag list of uid managed in push server.
     *
     * @param appKey app key
     * @param uid    uid
     * @param tagIds tag ids to set
     * @throws PushApiException if request fail or json parsing fail
     */
    public void updateTagIds(@NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds) throws PushApiException {
        // build url
        final String url = urlBuilder.buildUidTagIdsPathUrl(appKey, uid);

        // prepare request body
        final String requestBody = RequestBodies.createTagIdsBody(tagIds);

        Logger2.debug(TAG, "updateTagIds,url=" + url);

        try {
            Logger2.debug(TAG, "updateTagIds,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        // create request
        HttpRequest request = HttpRequests.createPutRequest(url, requestBody);

        // execute
        HttpResponse response = execute(request);
        // Uses PUT on the same tag-ids path that createTagIds POSTs to.
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, describeResponse(response));
        }

        // parse json and check header
        final String responseBody = response.getBody();
        Logger2.debug(TAG, "updateTagIds,response=" + responseBody);
        checkHeader(parseJson(responseBody));
    }
}
