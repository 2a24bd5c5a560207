package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.DateFormatter;

import java.util.Date;

/**
 * 푸시 토큰 상세 정보를 나타낸다.
 */
public class PushTokenDetail {

    @NonNull
    private final String appKey;

    @NonNull
    private final String projectId;

    @NonNull
    private final String deviceId;

    @NonNull
    private final String token;

    @NonNull
    private final String language;

    @NonNull
    private final String timezone;

    /**
     * Three independent consent flags as reported by the server. No relation between them is
     * enforced here.
     */
    private final boolean notificationAgreed;

    private final boolean adAgreed;

    private final boolean nightAdAgreed;

    @NonNull
    private final String userId;

    @Nullable
    private final Date createdAt;

    @Nullable
    private final Date updatedAt;

    @Nullable
    private final Date expiredAt;

    @Nullable
    private final Date agreedAt;

    /**
     * PushTokenDetail 클래스의 생성자.
     *
     * @param appKey            NHN Cloud 콘솔에서 생성된 App Key
     * @param projectId         프로젝트 ID
     * @param deviceId          단말의 고유 Device Id
     * @param token             디바이스에 등록된 푸시 토큰
     * @param language          단말의 언어 정보
     * @param timezone          단말의 타임존 정보
     * @param notificationAgreed 알림 수신 동의 여부
     * @param adAgreed          광고성 정보의 수신 동의 여부
     * @param nightAdAgreed     야간 광고 수신 동의 여부
     * @param userId            고객사에서 앱에 접속한 사용자를 식별하기 위한 사용자 아이디
     * @param createdAt         디바이스 정보가 최초로 등록된 날짜
     * @param updatedAt         디바이스 정보가 마지막으로 업데이트한 날짜
     * @param expiredAt         디바이스 정보가 만료될 날짜
     * @param agreedAt          수신 동의를 마지막으로 변경한 날짜
     */
    public PushTokenDetail(
            @NonNull String appKey,
            @NonNull String projectId,
            @NonNull String deviceId,
            @NonNull String token,
            @NonNull String language,
            @NonNull String timezone,
            boolean notificationAgreed,
            boolean adAgreed,
            boolean nightAdAgreed,
            @NonNull String userId,
            @NonNull String createdAt,
            @Nullable String updatedAt,
            @Nullable String expiredAt,
            @NonNull String agreedAt) {
        this.appKey = appKey;
        this.projectId = projectId;
        this.deviceId = deviceId;
        this.token = token;
        this.language = language;
        this.timezone = timezone;
        this.notificationAgreed = notificationAgreed;
        this.adAgreed = adAgreed;
        this.nightAdAgreed = nightAdAgreed;
        this.userId = userId;

        // Date strings are parsed once here. Getters return these same mutable Date instances, so
        // a caller that modifies one changes this object's state.
        this.createdAt = parseDate(createdAt);
        this.updatedAt = parseDate(updatedAt);
        this.expiredAt = parseDate(expiredAt);
        this.agreedAt = DateFormatter.parse(agreedAt);
    }

    /**
     * A null string yields a null Date without calling DateFormatter.
     */
    @Nullable
    private Date parseDate(@Nullable String date) {
        return date != null ? DateFormatter.parse(date) : null;
    }

    /**
     * PushTokenApi.toPushTokenDetail carries this into RegistrationResult, and it may be null.
     */
    @Nullable
    public Date getAgreedAt() {
        return agreedAt;
    }

    @Nullable
    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Deprecated alias that returns exactly getToken().
     */
    @Deprecated
    @NonNull
    public String getPushToken() {
        return getToken();
    }

    @NonNull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    /**
     * Deprecated alias that returns the language string, not a java.util.Locale.
     */
    @Deprecated
    @NonNull
    public String getLocale() {
        return getLanguage();
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @Nullable
    public Date getExpiredAt() {
        return expiredAt;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getTimezone() {
        return timezone;
    }

    @NonNull
    public String getProjectId() {
        return projectId;
    }

    @Nullable
    public Date getCreatedAt() {
        return createdAt;
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    public boolean isAdAgreed() {
        return adAgreed;
    }

    public boolean isNightAdAgreed() {
        return nightAdAgreed;
    }

    public boolean isNotificationAgreed() {
        return notificationAgreed;
    }
}
