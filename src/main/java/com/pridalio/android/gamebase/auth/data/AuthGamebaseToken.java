package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The Gamebase OAuth token of a logged-in user: the "token" part of a login response. It is kept
 * on its own in the token store so the next launch can log in again with it.
 */
public class AuthGamebaseToken extends ValueObject {
    String accessToken;
    String accessTokenSecret;

    public AuthGamebaseToken() {}

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
