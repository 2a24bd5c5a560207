/*
 * Wraps the push server's token, tag and delivery-event endpoints as calls that either return
 * parsed data or throw PushApiException. Every public method follows the same path. PushUrls
 * builds the URL for the zone fixed at construction, PushRequestBodies builds any JSON body,
 * PushHttpRequests wraps both into an HttpRequest, and the inherited executeRequest sends it. A
 * non-successful response throws code -4 before the body is read; otherwise the body goes through
 * parseJson and checkHeader. Only the two fetch methods then read fields, turning a JSONException
 * into code -5. The only state is the final PushUrls, so an instance keeps nothing between calls.
 */
package com.cynovio.android.push.api.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.api.BaseApi;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.PushTokenDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.JsonFormatter;

public class PushApiClient extends BaseApi {
    private static final String logTag = "PushApi";

    /**
     * Set once per instance, so every URL this client builds points at hosts for the same service
     * zone.
     */
    @NonNull
    private final PushUrls urls;

    /**
     * {@link PushApiClient} 를 생성한다.
     *
     * @param serviceZone 서비스 존
     */
    public PushApiClient(@NonNull ServiceZone serviceZone) {
        // Delegates to the test constructor so both paths store the URL builder the same way; the
        // zone cannot change afterwards.
        this(new PushUrls(serviceZone));
    }

    /**
     * Lets tests pass a PushUrls directly, for example one built for ServiceZone.ALPHA, without
     * going through the public constructor.
     */
    @VisibleForTesting
    PushApiClient(@NonNull PushUrls urls) {
        this.urls = urls;
    }

    /**
     * 토큰 상세 정보 조회
     *
     * {@code pushType} 과 {@code token} 으로 토큰을 식별한다.
     *
     * @param appKey      앱 키
     * @param pushType    푸시타입
     * @param pushToken   푸시토큰
     * @return 토큰 상세 정보
     * @throws PushApiException 토큰 상세 정보 조회에 실패한 경우
     */
    @NonNull
    public PushTokenDetail fetchTokenDetails(
            @NonNull String appKey, @NonNull String pushType, @NonNull String pushToken)
            throws PushApiException {
        // The token becomes an encoded path segment and pushType a query parameter, so a token
        // containing '/' still stays one segment.
        String requestUrl = this.urls.tokenUrl(appKey, pushType, pushToken);
        Logger2.debug(logTag, "fetchTokenDetails,url=" + requestUrl);

        HttpRequest request = PushHttpRequests.get(requestUrl);
        HttpResponse response = executeRequest(request);

        // The status check comes before the body is read, so an error response is never handed to
        // the JSON parser; every method here uses -4 for this case.
        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "fetchTokenDetails,response=" + body);

        // parseJson and checkHeader run outside the try block, so whatever they throw reaches the
        // caller as is and is not turned into the -5 code below.
        JSONObject object = parseJson(body);
        checkHeader(object);
        try {
            // A missing or non-object token field, or any required key missing inside it, raises
            // JSONException, which becomes code -5 with the cause attached.
            JSONObject tokenObject = object.getJSONObject("token");
            return parseTokenDetails(tokenObject);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * UID 에 속한 태그 조회
     *
     * @param appKey      앱 키
     * @param uid         사용자 ID(uid)
     * @return 태그 리스트
     * @throws PushApiException 태그 조회에 실패한 경우
     */
    public List<String> fetchTagIds(@NonNull String appKey, @NonNull String uid) throws PushApiException {
        // Reads the same uid tag-ids path that the create, delete and update calls write to, here
        // with GET.
        String requestUrl = this.urls.tagIdsUrlForUid(appKey, uid);
        Logger2.debug(logTag, "fetchTagIds,url=" + requestUrl);

        HttpRequest request = PushHttpRequests.get(requestUrl);
        HttpResponse response = executeRequest(request);

        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "fetchTagIds,response=" + body);

        JSONObject object = parseJson(body);
        checkHeader(object);
        try {
            // The response must carry a tagIds array. An empty array yields an empty list, not an
            // exception.
            JSONArray tagListArray = object.getJSONArray("tagIds");
            return parseStringArray(tagListArray);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse tag ids", e);
        }
    }

    /**
     * 토큰 등록
     *
     * @param appKey             앱 키
     * @param pushType           푸시타입
     * @param token              푸시토큰
     * @param oldToken           이전 푸시 토큰
     * @param uid                사용자 ID
     * @param notificationAgreed 푸시 동의 여부
     * @param adAgreed           광고성 푸시 동의 여부
     * @param nightAdAgreed      야간 수신 동의 여부
     * @param timezoneId         Time Zone
     * @param countryCode        국가 코드
     * @param lang               언어
     * @param deviceId           단말 ID
     * @throws PushApiException 토큰 등록에 실패한 경우
     */
    public void registerToken(
            @NonNull String appKey,
            @NonNull String pushType,
            @NonNull String token,
            @Nullable String oldToken,
            @NonNull String uid,
            boolean notificationAgreed,
            boolean adAgreed,
            boolean nightAdAgreed,
            @NonNull String timezoneId,
            @NonNull String countryCode,
            @NonNull  String lang,
            @NonNull  String deviceId)
            throws PushApiException {
        // This collection URL has no token segment; the token, and the old token when given,
        // travel in the JSON body instead.
        String requestUrl = this.urls.tokensUrl(appKey);
        // The body is built before logging or sending, so a JSON build failure throws code -5
        // before any request is made.
        String requestBody = PushRequestBodies.buildRegisterTokenBody(
                pushType,
                token,
                oldToken,
                uid,
                notificationAgreed,
                adAgreed,
                nightAdAgreed,
                timezoneId,
                countryCode,
                lang,
                deviceId);

        Logger2.debug(logTag, "registerToken,url=" + requestUrl);
        // The body is re-parsed only to pretty-print it for the debug log. A JSONException here
        // only skips that log line, and the request still goes out. The formatting runs even when
        // debug output is off, because the argument is built before the call.
        try {
            Logger2.debug(logTag, "registerToken,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        HttpRequest request = PushHttpRequests.post(requestUrl, requestBody);
        HttpResponse response = executeRequest(request);

        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "registerToken,response=" + body);

        // No payload is returned. Once parseJson and checkHeader complete without throwing, the
        // method returns normally.
        JSONObject object = parseJson(body);
        checkHeader(object);
    }

    /**
     * 이벤트 전송
     *
     * @param appKey          앱 키
     * @param event           이벤트명
     * @param eventDateTime   이벤트 발생 시각
     * @param receiptDataJson 수신 확인 데이터
     * @throws PushApiException 이벤트 전송에 실패한 경우
     */
    public void sendEvent(
            @NonNull String appKey,
            @NonNull String event,
            @NonNull String eventDateTime,
            @Nullable JSONObject receiptDataJson)
            throws PushApiException {
        // Uses the notification host and the v2.0 path, unlike the token and tag calls, which use
        // v2.3.
        String requestUrl = this.urls.messageDeliveryReceiptUrl(appKey);
        // When receiptDataJson is null, the body carries only event and eventDateTime.
        String requestBody = PushRequestBodies.buildEventBody(
                event,
                eventDateTime,
                receiptDataJson);

        Logger2.debug(logTag, "sendEvent,url=" + requestUrl);
        try {
            Logger2.debug(logTag, "sendEvent,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        HttpRequest request = PushHttpRequests.post(requestUrl, requestBody);
        HttpResponse response = executeRequest(request);
        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "sendEvent,response=" + body);

        JSONObject object = parseJson(body);
        checkHeader(object);
    }

    /**
     * 태그 등록
     *
     * @param appKey      앱 키
     * @param uid         사용자 ID
     * @param tagIds      태그 리스트
     * @throws PushApiException 태그 등록에 실패한 경우
     */
    public void createTagIds(
            @NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds)
            throws PushApiException {
        // POST to the uid's tag-ids path. The body builder drops duplicates, so ["a", "a", "b"] is
        // sent as two ids.
        String requestUrl = this.urls.tagIdsUrl(appKey, uid);
        String requestBody = PushRequestBodies.buildCreateTagIdsBody(tagIds);

        Logger2.debug(logTag, "createTagIds,url=" + requestUrl);
        try {
            Logger2.debug(logTag, "createTagIds,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        HttpRequest request = PushHttpRequests.post(requestUrl, requestBody);
        HttpResponse response = executeRequest(request);

        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "createTagIds,response=" + body);

        JSONObject object = parseJson(body);
        checkHeader(object);
    }

    /**
     * 토큰 삭제
     *
     * @param appKey      앱 키
     * @param pushType    푸시타입
     * @param pushToken   푸시토큰
     * @throws PushApiException 토큰 삭제에 실패한 경우
     */
    public void deleteToken(@NonNull String appKey, @NonNull String pushType, @NonNull String pushToken)
            throws PushApiException {
        // Same path and pushType query as fetchTokenDetails, sent with DELETE and no body.
        String requestUrl = this.urls.tokenUrlByPushType(appKey, pushType, pushToken);
        Logger2.debug(logTag, "deleteToken,url=" + requestUrl);

        HttpRequest request = PushHttpRequests.delete(requestUrl);
        HttpResponse response = executeRequest(request);

        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "deleteToken,response=" + body);

        JSONObject object = parseJson(body);
        checkHeader(object);
    }

    /**
     * 태그 삭제
     *
     * @param appKey      앱 키
     * @param uid         사용자 ID(UID)
     * @param tagIds      태그 리스트
     * @throws PushApiException 태그 삭제에 실패한 경우
     */
    public void deleteTagIds(
            @NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds)
            throws PushApiException {
        // DELETE requests here carry no body, so the ids to remove go in the query string. An
        // empty list yields an empty tagIds value.
        String requestUrl = this.urls.tagIdsQueryUrl(appKey, uid, tagIds);
        Logger2.debug(logTag, "deleteTagIds,url=" + requestUrl);

        HttpRequest request = PushHttpRequests.delete(requestUrl);
        HttpResponse response = executeRequest(request);

        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "deleteTagIds,response=" + body);

        JSONObject object = parseJson(body);
        checkHeader(object);
    }

    /**
     * 태그 전체 교체
     * <p>
     * 기존의 등록된 태그를 태그 리스트로 전체 갱신한다.
     *
     * @param appKey      앱 키
     * @param uid         사용자 ID(uid)
     * @param tagIds      태그 리스트
     * @throws PushApiException 태그 전체 교체에 실패한 경우
     */
    public void updateTagIds(
            @NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds)
            throws PushApiException {
        // PUT with the same body format as createTagIds. An empty list sends an empty tagIds
        // array.
        String requestUrl = this.urls.tagIdsUrlForUser(appKey, uid);
        String requestBody = PushRequestBodies.buildCreateTagIdsBody(tagIds);

        Logger2.debug(logTag, "updateTagIds,url=" + requestUrl);
        try {
            Logger2.debug(logTag, "updateTagIds,request=" + new JsonFormatter(requestBody).format());
        } catch (JSONException ignored) {
        }

        HttpRequest request = PushHttpRequests.put(requestUrl, requestBody);
        HttpResponse response = executeRequest(request);

        if (!response.isSuccessful()) {
            throw new PushApiException(
                    -4,
                    formatErrorMessage(response));
        }

        String body = response.getBody();
        Logger2.debug(logTag, "updateTagIds,response=" + body);

        JSONObject object = parseJson(body);
        checkHeader(object);
    }

    /**
     * Keeps the array's order and length. The list is created with the array's length as its
     * capacity.
     */
    @NonNull
    private List<String> parseStringArray(@NonNull JSONArray array) throws JSONException {
        List<String> result = new ArrayList<>(array.length());
        for (int index = 0; index < array.length(); index++) {
            result.add(array.getString(index));
        }
        return result;
    }

    @NonNull
    @VisibleForTesting
    static PushTokenDetail parseTokenDetails(@NonNull JSONObject object) throws JSONException {
        String pushType = object.getString("pushType");
        String token = object.getString("token");
        String uid = object.getString("uid");
        String countryCode = object.getString("country");
        String lang = object.getString("language");
        String timezoneId = object.getString("timezoneId");
        boolean isNotificationAgreement = object.getBoolean("isNotificationAgreement");

        // 광고 동의 값이 없으면 언어가 "ko" 가 아닌 경우에만 동의로 간주한다.
        final boolean isNotKoreaLang = !lang.equals("ko");
        boolean isAdAgreement;
        if (object.has("isAdAgreement")) {
            isAdAgreement = object.getBoolean("isAdAgreement");
        } else {
            isAdAgreement = isNotKoreaLang;
        }

        boolean nightAdAgreement;
        if (object.has("isNightAdAgreement")) {
            nightAdAgreement = object.getBoolean("isNightAdAgreement");
        } else {
            nightAdAgreement = isNotKoreaLang;
        }

        String deviceId = object.getString("deviceId");
        String updatedDateTime = object.getString("updatedDateTime");
        // optString with a null fallback leaves these fields null when the key is absent, unlike
        // the required fields around them.
        String adAgreementDateTime = object.optString("adAgreementDateTime", null);
        String nightAdAgreementDateTime = object.optString("nightAdAgreementDateTime", null);
        String activatedDateTime = object.getString("activatedDateTime");

        return new PushTokenDetail(
                pushType,
                token,
                uid,
                countryCode,
                lang,
                timezoneId,
                isNotificationAgreement,
                isAdAgreement,
                nightAdAgreement,
                deviceId,
                updatedDateTime,
                adAgreementDateTime,
                nightAdAgreementDateTime,
                activatedDateTime);
    }
}
