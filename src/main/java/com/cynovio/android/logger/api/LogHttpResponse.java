/*
 * Adds log-specific parsing and a readable dump to DefaultHttpResponse; DefaultLogSender calls
 * parse after a 2xx status.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.http.DefaultHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log HTTP response.
 */
public class LogHttpResponse extends DefaultHttpResponse {
    /**
     * Parse log response.
     *
     * @return {@link LogReply}
     * @throws JSONException JSONException
     */
    LogReply parse() throws JSONException {
        // A missing body is raised as a JSONException, so the caller gives it the same JSON error
        // code as a malformed one.
        if (getBody() == null) {
            throw new JSONException("JSON string is null");
        }
        return new LogReply(getBody());
    }

    @Override
    public String toString() {
        try {
            final String body = getBody();
            return new JSONObject()
                    .putOpt("code", getStatusCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", body != null ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            // If the body is not a JSON object, the dump fails and the inherited toString is used.
            e.printStackTrace();
        }
        return super.toString();
    }
}
