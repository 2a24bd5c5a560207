/*
 * Base for push API clients. execute sends a request through HttpClient, parseJson turns a
 * response body into a JSONObject, and checkHeader checks its "header" object; each reports
 * failure as a PushApiException carrying a ResultCode value.
 */
package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushApi {
    @NonNull
    public static JSONObject parseJson(@Nullable String json) throws PushApiException {
        // A null body gets its own code, apart from malformed JSON, which is reported as
        // ERROR_PARSE.
        if (json == null) {
            throw new PushApiException(ResultCode.ERROR_EMPTY_RESPONSE, "Response body is empty");
        }

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new PushApiException(ResultCode.ERROR_PARSE, "Failed to parse JSON from response body", e);
        }
    }

    @NonNull
    protected static String describeResponse(@NonNull HttpResponse response) {
        String body = response.getBody();
        if (body == null) {
            body = "(empty)";
        }

        // Status, message and body become e.g. "(404) Not Found" with "(empty)" on the next line.
        return String.format(Locale.getDefault(), "(%d) %s\n%s", response.getStatusCode(), response.getMessage(), body);
    }

    @NonNull
    protected HttpResponse execute(@NonNull HttpRequest request) throws PushApiException {
        try {
            // Only an IOException is mapped, to ERROR_NETWORK.
            return HttpClient.execute(request);
        } catch (IOException e) {
            throw new PushApiException(ResultCode.ERROR_NETWORK, "Failed to execute HTTP request", e);
        }
    }

    protected void checkHeader(@NonNull JSONObject root) throws PushApiException {
        try {
            final JSONObject header = root.getJSONObject("header");

            final boolean isSuccessful = header.getBoolean("isSuccessful");
            final int resultCode = header.getInt("resultCode");
            // Both must agree: isSuccessful true with resultCode 40401 still throws, passing on
            // the server's code and message.
            if (isSuccessful && resultCode == ResultCode.SUCCESS) {
                return;
            }

            final String resultMessage = header.optString("resultMessage", "(no message)");
            throw new PushApiException(resultCode, resultMessage);
        } catch (JSONException e) {
            throw new PushApiException(ResultCode.ERROR_PARSE, "Failed to parse JSON header", e);
        }
    }
}
