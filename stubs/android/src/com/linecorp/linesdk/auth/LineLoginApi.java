/* Stand-in for the LINE SDK (com.linecorp.linesdk, not served on Maven Central): only what the Gamebase LINE auth adapter calls. */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screen is reached with the returned Intent; its result Intent carries the channel id
 * and the signed-in user in extras ("channelId", "accessToken", "expiresIn", "userId",
 * "displayName", "pictureUrl", "statusMessage"). A result without an access token is a cancel.
 * A successful login keeps a session for the channel in memory.
 */
public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    public static final class Session {
        public final LineAccessToken accessToken;
        public final LineProfile profile;

        Session(LineAccessToken accessToken, LineProfile profile) {
            this.accessToken = accessToken;
            this.profile = profile;
        }
    }

    private static final Map<String, Session> SESSIONS = new HashMap<>();

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN).setPackage(context.getPackageName()).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("Callback intent is null"));
        }
        String token = data.getStringExtra("accessToken");
        if (token == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, LineApiError.DEFAULT);
        }
        LineAccessToken accessToken = new LineAccessToken(token,
                data.getLongExtra("expiresIn", 30L * 24 * 60 * 60 * 1000), System.currentTimeMillis());
        String picture = data.getStringExtra("pictureUrl");
        LineProfile profile = new LineProfile(data.getStringExtra("userId"), data.getStringExtra("displayName"),
                picture == null ? null : Uri.parse(picture), data.getStringExtra("statusMessage"));
        String channelId = data.getStringExtra("channelId");
        if (channelId != null) {
            synchronized (SESSIONS) {
                SESSIONS.put(channelId, new Session(accessToken, profile));
            }
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(accessToken), profile, LineApiError.DEFAULT);
    }

    public static Session getSession(String channelId) {
        synchronized (SESSIONS) {
            return SESSIONS.get(channelId);
        }
    }

    public static void clearSession(String channelId) {
        synchronized (SESSIONS) {
            SESSIONS.remove(channelId);
        }
    }
}
