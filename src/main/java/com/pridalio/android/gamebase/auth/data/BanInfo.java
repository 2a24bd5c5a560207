package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The ban of a user, which the server sends with a login that fails as BANNED_MEMBER (7), in the
 * "ban" entry of the error extras.
 */
public class BanInfo extends ValueObject {
    String userId;
    String banType;
    long beginDate;
    long endDate;
    String message;
    String csInfo;
    String csUrl;

    public BanInfo() {}

    /**
     * Returns null for a null or unreadable text.
     */
    @Nullable
    public static BanInfo from(@Nullable String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        try {
            return ValueObject.fromJson(jsonString, BanInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getBanType() {
        return banType;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getMessage() {
        return message;
    }

    public String getCsInfo() {
        return csInfo;
    }

    public String getCsUrl() {
        return csUrl;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
