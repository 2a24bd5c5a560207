/*
 * Shared helpers for push API calls that turn HTTP and JSON failures into a PushApiException
 * carrying an ErrorCode value. executeRequest wraps an IOException as ERROR_NETWORK, parseJson
 * maps a null body to ERROR_EMPTY_RESPONSE and unparsable text to ERROR_PARSE, and checkHeader
 * reads the "header" object of a parsed response and throws with the server's own resultCode when
 * the call did not succeed. Response bodies can flow from executeRequest through parseJson into
 * checkHeader.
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

/**
 * Push API 베이스 클래스
 *
 */
public abstract class BaseApi {

    @NonNull
    protected static String formatErrorMessage(@NonNull HttpResponse response) {
        String body = response.getBody();
        // Substituting a placeholder keeps the formatted message in its three-part shape when the
        // response has no body.
        if (body == null) {
            body = "(empty)";
        }

        // For status 500, message "Internal Server Error" and a null body, this yields "(500)
        // Internal Server Error" followed by a newline and "(empty)".
        return String.format(Locale.getDefault(), "(%d) %s\n%s",
                response.getStatusCode(), response.getMessage(), body);
    }

    @NonNull
    public static JSONObject parseJson(@Nullable String body) throws PushApiException {
        if (body == null) {
            throw new PushApiException(ErrorCode.ERROR_EMPTY_RESPONSE, "Response body is empty");
        }

        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new PushApiException(ErrorCode.ERROR_PARSE, "Failed to parse JSON from response body", e);
        }
    }

    /**
     * HttpRequest를 실행하고 응답 결과를 리턴한다.
     *
     * @param request 전송하고자 하는 HTTP 요청 정보 객체
     * @return HTTP 응답 결과 객체
     */
    @NonNull
    protected HttpResponse executeRequest(@NonNull HttpRequest request) throws PushApiException {
        try {
            return HttpClient.execute(request);
        } catch (IOException e) {
            throw new PushApiException(ErrorCode.ERROR_NETWORK, "Failed to execute HTTP request", e);
        }
    }

    /**
     * 응답 결과의 헤더를 확인하여 성공여부를 체크한다. 성공한 경우 예외를 발생하지 않는다.
     *
     * @param responseJson 응답 결과 JSON 객체
     */
    protected void checkHeader(@NonNull JSONObject responseJson) throws PushApiException {
        try {
            JSONObject headerJson = responseJson.getJSONObject("header");
            boolean successful = headerJson.getBoolean("isSuccessful");
            int resultCode = headerJson.getInt("resultCode");
            // Both conditions must hold for success; for example, isSuccessful true with
            // resultCode 40401 still throws, carrying code 40401.
            if (!successful || resultCode != ErrorCode.SUCCESS) {
                String resultMessage = headerJson.optString("resultMessage", "(no message)");
                throw new PushApiException(resultCode, resultMessage);
            }
        } catch (JSONException e) {
            // A missing header object, a missing isSuccessful or resultCode key, or a wrongly
            // typed value ends here as ERROR_PARSE rather than a server code.
            throw new PushApiException(ErrorCode.ERROR_PARSE, "Failed to parse JSON header", e);
        }
    }
}
