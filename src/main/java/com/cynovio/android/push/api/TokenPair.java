package com.cynovio.android.push.api;

import androidx.annotation.NonNull;

/**
 * 푸시 토큰과 푸시 종류로 구성된다.
 * <pre>
 *     토큰 미사용 처리 요청에 사용되는 pair 클래스.
 * </pre>
 *
 */
public class TokenPair {

    /**
     * There are no setters, so a pair never changes after construction. doUnregisterToken reports
     * pushType back on success.
     */
    @NonNull
    private String token;

    @NonNull
    private String pushType;

    /**
     * 주어진 푸시 토큰과 푸시 종류로 구성한다.
     *
     * @param token    사용하지 않는 푸시 토큰
     * @param pushType 푸시 종류
     */
    public TokenPair(@NonNull String token, @NonNull String pushType) {
        this.token = token;
        this.pushType = pushType;
    }

    /**
     * 푸시 토큰을 얻는다.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * 푸시 종류를 얻는다.
     */
    @NonNull
    public String getPushType() {
        return pushType;
    }

}
