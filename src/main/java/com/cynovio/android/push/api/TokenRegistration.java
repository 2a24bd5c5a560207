/*
 * Input for a push token registration, assembled by a Builder that collects the new token together
 * with the push type, previous token, user id, consent state, country, language, timezone and
 * device id. build passes the builder to the private constructor, which copies each value across;
 * the outer class has no setters, so the values then stay fixed. Consumers read them through the
 * getters, while toJson and toString render the same set of keys, with oldToken included only when
 * it is set.
 */
package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.PushState;
import com.cynovio.android.push.RegistrationResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 토큰 등록 동기화를 위한 입력 인자
 *
 */
public class TokenRegistration {

    private static final String LOG_TAG = "TokenRegistration";

    @NonNull
    private String token;

    @NonNull
    private String timezoneId;

    /**
     * This is the only field that toJson and toString leave out when it is null.
     */
    @Nullable
    private String oldToken;

    @NonNull
    private String pushType;

    /**
     * Rather than being serialized as an object, this is expanded into three boolean keys:
     * isNotificationAgreement, isAdAgreement and isNightAdAgreement.
     */
    @NonNull
    private PushState pushAgreement;

    @NonNull
    private String uid;

    @NonNull
    private String country;

    @NonNull
    private String language;

    @NonNull
    private String deviceId;

    /**
     * The token is the only value required up front, and this is the only way to reach the
     * Builder's private constructor.
     */
    public static Builder newBuilder(String token) {
        return new Builder(token);
    }

    /**
     * Later setter calls on the same builder do not change an instance that has already been
     * built, although the PushState reference is shared with the builder rather than duplicated.
     */
    private TokenRegistration(@NonNull Builder builder) {
        oldToken = builder.oldToken;
        token = builder.token;
        pushAgreement = builder.pushAgreement;
        pushType = builder.pushType;
        timezoneId = builder.timezoneId;
        uid = builder.uid;
        country = builder.country;
        language = builder.language;
        deviceId = builder.deviceId;
    }

    /**
     * 푸시 수신 동의 정보를 얻는다.
     */
    @NonNull
    public PushState getPushAgreement() {
        return pushAgreement;
    }

    /**
     * 단말의 국가 정보를 얻는다.
     */
    @NonNull
    public String getCountry() {
        return country;
    }

    /**
     * 단말의 고유 Device ID를 얻는다.
     */
    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 단말의 타임존 정보를 얻는다.
     */
    @NonNull
    public String getTimezoneId() {
        return timezoneId;
    }

    /**
     * 변경 전 이전 푸시 토큰을 얻는다.
     */
    @Nullable
    public String getOldToken() {
        return oldToken;
    }

    /**
     * 푸시 종류를 얻는다.
     */
    @NonNull
    public String getPushType() {
        return pushType;
    }

    /**
     * 단말의 언어 정보를 얻는다.
     */
    @NonNull
    public String getLanguage() {
        return language;
    }

    /**
     * 새로 변경된 푸시 토큰을 얻는다.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    /**
     * 사용자 고유 ID를 얻는다.
     */
    @NonNull
    public String getUid() {
        return uid;
    }

    /**
     * On a JSONException the error is logged and null is returned, so callers must handle a null
     * result.
     */
    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", pushAgreement.isNotificationAgreed())
                    .put("isAdAgreement", pushAgreement.isAdAgreed())
                    .put("isNightAdAgreement", pushAgreement.isNightAdAgreed())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);

            // When there is no previous token, the key is omitted entirely instead of being
            // written as null.
            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }

            return jsonObject;

        } catch (JSONException e) {
            Logger2.error(LOG_TAG, "fail to convert json object", e);
        }
        return null;
    }

    /**
     * Emits the same keys as toJson, pretty-printed with two-space indentation. PushTokenApi
     * passes this text to its audit log when a registration fails, and a JSONException falls back
     * to Object.toString.
     */
    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", pushAgreement.isNotificationAgreed())
                    .put("isAdAgreement", pushAgreement.isAdAgreed())
                    .put("isNightAdAgreement", pushAgreement.isNightAdAgreed())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);

            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }

            return jsonObject.toString(2);

        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * TokenRegistration 클래스의 builder 클래스.
     */
    public static class Builder {

        private String token;

        private String timezoneId;

        private String oldToken;

        private String pushType;

        private PushState pushAgreement;

        private String uid;

        private String country;

        private String language;

        private String deviceId;

        private Builder(@NonNull String token) {
            this.token = token;
        }

        /**
         * RegistrationResult 인스턴스의 값을 복사한다.
         *
         * @param template 값을 복사할 원본 RegistrationResult 인스턴스
         * @return 값 복사가 수행된 builder 인스턴스
         */
        public Builder copyFrom(@NonNull TokenRegistration template) {
            // Every field except token is copied. So newBuilder(newToken).copyFrom(previous) keeps
            // newToken and takes everything else from previous, including previous's oldToken,
            // until setOldToken overrides it.
            this.pushType = template.getPushType();
            this.oldToken = template.getOldToken();
            this.uid = template.getUid();
            this.pushAgreement = template.getPushAgreement();
            this.country = template.getCountry();
            this.language = template.getLanguage();
            this.timezoneId = template.getTimezoneId();
            this.deviceId = template.getDeviceId();

            return this;
        }

        /**
         * 단말의 국가 정보를 설정한다.
         */
        public Builder setCountry(@NonNull String country) {
            this.country = country;
            return this;
        }

        /**
         * TokenRegistration 클래스를 생성한다.
         */
        public TokenRegistration build() {
            // build performs no checks, so any field that was neither set nor copied reaches the
            // instance as null.
            return new TokenRegistration(this);
        }

        /**
         * 단말의 고유 Device ID를 설정한다.
         */
        public Builder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 단말의 언어 정보를 설정한다.
         */
        public Builder setLanguage(@NonNull String language) {
            this.language = language;
            return this;
        }

        /**
         * 변경 전 이전 푸시 토큰을 설정한다.
         */
        public Builder setOldToken(@Nullable String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        /**
         * 푸시 종류를 설정한다.
         */
        public Builder setPushType(@NonNull String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * 단말의 타임존 정보를 설정한다.
         */
        public Builder setTimezoneId(@NonNull String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        /**
         * 사용자 고유 ID를 설정한다.
         */
        public Builder setUid(@NonNull String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 푸시 수신 동의 설정을 변경한다.
         */
        public Builder setPushAgreement(@NonNull PushState pushAgreement) {
            this.pushAgreement = pushAgreement;
            return this;
        }
    }

}
