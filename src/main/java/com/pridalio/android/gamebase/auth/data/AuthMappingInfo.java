package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One identity provider mapped to the Gamebase account: an entry of "member.authList" in a login
 * response.
 */
public class AuthMappingInfo extends ValueObject {
    String idPCode;
    String userId;

    public AuthMappingInfo() {}

    public String getIdPCode() {
        return idPCode;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
