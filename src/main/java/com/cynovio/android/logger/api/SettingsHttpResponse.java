/*
 * Extends DefaultHttpResponse with settings parsing and a pretty JSON dump used in
 * SettingsFetcher's debug logging.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.http.DefaultHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsHttpResponse extends DefaultHttpResponse {
    /**
     * The body goes to ConfigResponse as it is; a JSONException from there propagates to
     * SettingsFetcher, which wraps it in a SettingsException.
     */
    ConfigResponse parseSettings() throws JSONException {
        return new ConfigResponse(getBody());
    }

    @Override
    public String toString() {
        try {
            String body = getBody();
            return new JSONObject()
                    .putOpt("code", getStatusCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", body != null ? new JSONObject(getBody()) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
