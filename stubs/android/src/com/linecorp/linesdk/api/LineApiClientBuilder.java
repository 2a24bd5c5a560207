/* Stand-in for the LINE SDK (com.linecorp.linesdk, not served on Maven Central): only what the Gamebase LINE auth adapter calls. */
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

/**
 * Builds a client for one channel over the session that LineLoginApi keeps for it in memory.
 */
public class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            throw new IllegalArgumentException("channel id is empty");
        }
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient() {
            private LineApiResponse<Object> noSession() {
                return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR,
                        new LineApiError("The cached access token does not exist."));
            }

            @Override
            public LineApiResponse<?> logout() {
                LineLoginApi.clearSession(channelId);
                return LineApiResponse.createAsSuccess(Boolean.TRUE);
            }

            @Override
            public LineApiResponse<?> verifyToken() {
                return LineLoginApi.getSession(channelId) == null ? noSession() : LineApiResponse.createAsSuccess(Boolean.TRUE);
            }

            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                LineLoginApi.Session session = LineLoginApi.getSession(channelId);
                return session == null ? null : LineApiResponse.createAsSuccess(session.accessToken);
            }

            @Override
            public LineApiResponse<LineProfile> getProfile() {
                LineLoginApi.Session session = LineLoginApi.getSession(channelId);
                return session == null
                        ? LineApiResponse.<LineProfile>createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("not logged in"))
                        : LineApiResponse.createAsSuccess(session.profile);
            }
        };
    }
}
