/*
 * Adds a readable dump to the shared HTTP response type: status, message and body as indented
 * JSON, with the plain superclass string as a fallback.
 */
package com.cynovio.android.launching;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.http.DefaultHttpResponse;

public class LaunchingHttpResponse extends DefaultHttpResponse {

    public LaunchingHttpResponse() {
    }

    @Override
    public String toString() {
        try {
            // putOpt skips null values, so a missing message or body leaves its key out, and
            // toString(2) indents by two spaces.
            return new JSONObject()
                    .putOpt("code", getStatusCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", getBody() != null ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            // A body that is not a JSON object throws here, and the method falls through to
            // super.toString().
            e.printStackTrace();
        }

        return super.toString();
    }
}
