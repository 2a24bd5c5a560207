/*
 * Holds a log server HTTP reply, turns its body into a LogResponse, and renders code, message and
 * parsed body as indented JSON for debug logs.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.http.BaseHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingHttpResponse extends BaseHttpResponse {

    LogResponse toLogResponse() throws JSONException {
        // A missing body is reported as JSONException, so send classifies it as a JSON error.
        if (getBody() == null) {
            throw new JSONException("JSON string is null");
        }
        return new LogResponse(getBody());
    }

    @Override
    public String toString() {
        try {
            final String body = getBody();

            return new JSONObject()
                    .putOpt("code", getCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", (body != null) ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the body is not valid JSON.
            return super.toString();
        }
    }
}
