package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * What the push server holds for a registered token.
 */
public class RegistrationResult {
    @NonNull
    private final String pushType;
    @NonNull
    private final String token;
    @Nullable
    private final String userId;
    @Nullable
    private final String country;
    @Nullable
    private final String language;
    @Nullable
    private final String timezone;
    @NonNull
    private final PushState pushState;
    @Nullable
    private final Date activatedDateTime;

    public RegistrationResult(@NonNull String pushType,
                              @NonNull String token,
                              @Nullable String userId,
                              @Nullable String country,
                              @Nullable String language,
                              @Nullable String timezone,
                              boolean notificationAgreed,
                              boolean adAgreed,
                              boolean nightAdAgreed,
                              @Nullable Date activatedDateTime) {
        this.pushType = pushType;
        this.token = token;
        this.userId = userId;
        this.country = country;
        this.language = language;
        this.timezone = timezone;
        this.pushState = PushState.newBuilder(notificationAgreed)
                .setAdAgreement(adAgreed)
                .setNightAdAgreement(nightAdAgreed)
                .build();
        this.activatedDateTime = activatedDateTime;
    }

    @NonNull
    public String getPushType() {
        return pushType;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getCountry() {
        return country;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public String getTimezone() {
        return timezone;
    }

    @NonNull
    public PushState getPushState() {
        return pushState;
    }

    @Nullable
    public Date getActivatedDateTime() {
        return activatedDateTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "RegistrationResult{pushType=" + pushType + ", token=" + token + ", userId=" + userId
                + ", country=" + country + ", language=" + language + ", timezone=" + timezone
                + ", " + pushState + ", activatedDateTime=" + activatedDateTime + "}";
    }
}
