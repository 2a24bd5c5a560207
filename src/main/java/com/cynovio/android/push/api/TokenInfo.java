package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 토큰 정보
 *
 */
public class TokenInfo {

    @NonNull
    private final String token;

    @NonNull
    private final String pushType;

    /**
     * May be null, and the query passes it to the client as it is.
     */
    @Nullable
    private final String userId;

    /**
     * Token 정보가 담긴 객체
     *
     * @param token    푸시 토큰
     * @param pushType 푸시 종류
     * @param userId   고객사에서 앱에 접속한 사용자를 식별하기 위한 사용자 아이디
     */
    public TokenInfo(@NonNull String token, @NonNull String pushType, @Nullable String userId) {
        this.token = token;
        this.pushType = pushType;
        this.userId = userId;
    }

    /**
     * 푸시 종류를 얻는다.
     */
    @NonNull
    public String getPushType() {
        return pushType;
    }

    /**
     * 푸시 토큰을 얻는다.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * 사용자 고유 ID를 얻는다.
     */
    @Nullable
    public String getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        try {
            // Pretty-printed with an indent of 2. org.json drops a key whose value is null, so
            // userId is absent when null. On JSONException this falls back to Object.toString().
            JSONObject jsonObject = new JSONObject()
                    .put("token", token)
                    .put("pushType", pushType)
                    .put("userId", userId);
            return jsonObject.toString(2);

        } catch (JSONException e) {
            return super.toString();
        }
    }
}
