package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This contains basic user information such as member ID, regDate, registration type, and OAuth token.
 */
public class AuthToken extends ValueObject {
    /**
     * Both parts start as empty objects, so the getters below never throw on a fresh instance.
     * Member fields that are not set stay null or 0.
     */
    @NonNull
    Member member = new Member();
    @NonNull
    AuthGamebaseToken token = new AuthGamebaseToken();


    public String getAccessToken() {
        return token.accessToken;
    }

    public String getAccessTokenSecret() {
        return token.accessTokenSecret;
    }

    public String getAppId() {
        return member.appId;
    }

    /**
     * Returns null rather than an empty list when there are no mappings. Otherwise it returns IdP
     * codes in list order, and duplicates are kept.
     */
    public List<String> getAuthMappingInfoKeyList() {
        List<AuthMappingInfo> list = member.authList;
        if (list == null || list.isEmpty()) return null;

        List<String> keyList = new ArrayList<>();
        for (AuthMappingInfo info : list) {
            keyList.add(info.getIdPCode());
        }

        return keyList;
    }

    /**
     * Returns the mapped user information.
     *
     * @return mapped user's info
     */
    @Nullable
    public List<AuthMappingInfo> getAuthMappingList() {
        return member.authList;
    }

    /**
     * providerId must be non-null whenever mappings exist. The match ignores case, the first match
     * wins, and the result is null if nothing matches.
     */
    public String getAuthMappingUserId(String providerId) {
        List<AuthMappingInfo> list = member.authList;
        if (list == null || list.isEmpty()) return null;

        for (AuthMappingInfo info : list) {
            if (providerId.equalsIgnoreCase(info.getIdPCode())) {
                return info.getUserId();
            }
        }

        return null;
    }


    /**
     * Returns a Gamebase OAuth token with roles.
     *
     * @return Gamebase OAuth token
     */
    @NonNull
    public AuthGamebaseToken getGamebaseToken() {
        return token;
    }

    /**
     * Returns information of the grace ban.
     *
     * @return grace ban information
     */
    @Nullable
    public GraceBanInfo getGraceBanInfo() {
        return member.graceBan;
    }

    public long getLastLoginDate() {
        return member.lastLoginDate;
    }

    public long getRegDate() {
        return member.regDate;
    }

    /**
     * Returns valueObject of the temporary withdrawal.
     *
     * @return temporary withdrawal valueObject
     */
    @Nullable
    public TemporaryWithdrawalInfo getTemporaryWithdrawalInfo() {
        return member.temporaryWithdrawal;
    }

    public String getUserId() {
        return member.userId;
    }

    public String getValid() {
        return member.valid;
    }

    /**
     * @param authList mapped user's info
     */
    public void setAuthMappingList(List<AuthMappingInfo> authList) {
        // Null is accepted and makes both mapping getters return null.
        member.authList = authList;
    }

    /**
     * @param token Gamebase OAuth token
     */
    public void setGamebaseToken(@NonNull AuthGamebaseToken token) {
        this.token = token;
    }

    private static final class Member {
        String appId;
        @Nullable
        List<AuthMappingInfo> authList;
        @Nullable
        GraceBanInfo graceBan;
        long lastLoginDate;
        long regDate;
        @Nullable
        TemporaryWithdrawalInfo temporaryWithdrawal;
        String userId;
        String valid;

        Member() {}
    }
}
