package com.cynovio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.message.CynoVioPushMessage;

import app.push.PushPreferences;
import com.cynovio.android.util.DateFormatter;
import com.cynovio.android.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 애널리틱스 이벤트 데이터를 나타내는 클래스이다.<br>
 */
public class AnalyticsEvent implements Parcelable, Serializable {
    private static final String TAG = AnalyticsEvent.class.getSimpleName();

    /**
     * Events are Java-serialized into the on-disk analytics queue. Changing this value makes
     * entries already stored there fail to deserialize.
     */
    private static final long serialVersionUID = 5648141905575776964L;

    /**
     * 이벤트 데이터 생성을 위해 필요한 정보 설정을 지원한다.
     */
    public static class Builder {
        @Nullable
        private String appKey;
        @NonNull
        private final String eventType;
        @Nullable
        private String pushType;
        @Nullable
        private String receiptData;
        @Nullable
        private ServiceZone serviceZone;
        @Nullable
        private String date;

        /**
         * 이벤트 빌더를 생성한다.<br>
         * {@link PushPreferences}에 저장된 애플리케이션 키와 서비스 존을 기본값으로 사용한다.
         *
         * @param context  컨텍스트
         * @param eventType 이벤트 타입
         */
        public Builder(@NonNull Context context, @NonNull String eventType) {
            // Defaults come from the stored preferences. Setters called later override them, and
            // null is kept as null.
            PushPreferences preferences = PushPreferences.getInstance(context);

            appKey = preferences.getAppKey();
            serviceZone = preferences.getServiceZone();

            this.eventType = eventType;
        }

        /**
         * 애플리케이션 키 값을 설정한다.
         *
         * @param appKey 애플리케이션 키 값
         * @return 이벤트 빌더 인스턴스
         */
        public Builder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;

            return this;
        }

        /**
         * 이벤트 발생 시간을 설정한다.<br>
         * 값이 비어 있으면 이벤트 생성 시점의 시간을 사용한다.
         *
         * @param date 이벤트 발생 시간
         * @return 이벤트 빌더 인스턴스
         */
        public Builder setDate(@Nullable String date) {
            this.date = date;

            return this;
        }

        /**
         * 푸시 메시지를 통해 메시지 메타데이터 정보를 설정한다.
         *
         * @param message 푸시 메시지
         * @return 이벤트 빌더 인스턴스
         */
        public Builder setMessage(@NonNull CynoVioPushMessage message) {
            // Overwrites both fields, even with null values from the message. A later setPushType
            // or setReceiptData call wins over this one.
            this.pushType = message.getPushType();
            this.receiptData = message.getReceiptData();

            return this;
        }

        /**
         * 푸시 서비스 타입을 설정한다.
         *
         * @param pushType 푸시 서비스 타입
         * @return 이벤트 빌더 인스턴스
         */
        public Builder setPushType(@Nullable String pushType) {
            this.pushType = pushType;

            return this;
        }

        /**
         * 메시지 전송 결과 데이터를 설정한다.
         *
         * @param receiptData 메시지 전송 결과 데이터
         * @return 이벤트 빌더 인스턴스
         */
        public Builder setReceiptData(@Nullable String receiptData) {
            this.receiptData = receiptData;

            return this;
        }

        /**
         * 서비스 존을 설정한다.
         *
         * @param serviceZone 서비스 존
         * @return 이벤트 빌더 인스턴스
         */
        public Builder setServiceZone(@Nullable ServiceZone serviceZone) {
            this.serviceZone = serviceZone;

            return this;
        }

        /**
         * 이벤트 데이터를 생성한다.
         *
         * @return 이벤트 데이터
         */
        @NonNull
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }
    }

    @Nullable
    private final String mAppKey;
    @Nullable
    private final String mEventType;
    @Nullable
    private final String mPushType;
    @Nullable
    private final String mReceiptData;
    @Nullable
    private final String mServiceZone;
    @NonNull
    private final String mDate;

    /**
     * 애플리케이션 키를 반환한다.
     *
     * @return 애플리케이션 키
     */
    @Nullable
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * 이벤트 발생 시간을 반환한다.
     *
     * @return 이벤트 발생 시간
     */
    @NonNull
    public String getDate() {
        return mDate;
    }

    /**
     * 이벤트 타입을 반환한다.
     *
     * @return 이벤트 타입
     */
    @Nullable
    public String getEventType() {
        return mEventType;
    }

    /**
     * 푸시 요청 서비스 타입을 반환한다.
     *
     * @return 푸시 요청 서비스 타입
     */
    @Nullable
    public String getPushType() {
        return mPushType;
    }

    /**
     * 메시지 전송 결과 데이터를 반환한다.
     *
     * @return 메시지 전송 결과 데이터
     */
    @Nullable
    public String getReceiptData() {
        return mReceiptData;
    }

    /**
     * 푸시 서비스 존을 반환한다.
     *
     * @return 푸시 서비스 존
     */
    @Nullable
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * 이벤트 타입이 유효한지 반환한다.
     *
     * @return 이벤트 타입 유효성
     */
    public boolean isValidEventType() {
        // Case-sensitive exact match. Only "OPENED" and "RECEIVED" are accepted.
        return mEventType != null
                && (mEventType.equals(EventType.OPENED) || mEventType.equals(EventType.RECEIVED));
    }

    /**
     * 지원하는 푸시 서비스 타입인지 반환한다.<br>
     * 푸시 서비스 타입은 &quot;FCM&quot;, &quot;ADM&quot;이어야 한다.
     *
     * @return 애널리틱스 지원 여부
     */
    public boolean isAnalyticsSupported() {
        // Case-sensitive. Any push type other than "FCM" or "ADM", including null, disables
        // analytics for the event.
        return mPushType != null && (mPushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * 이벤트 데이터의 유효성을 반환한다.<br>
     * 애플리케이션 키, 서비스 존, 이벤트 타입, 푸시 요청 서비스 타입, 메시지 전송 결과 데이터는 모두 필수 입력 항목이다.
     *
     * @return 이벤트 데이터 유효성
     */
    public boolean isValid() {
        // Checks run in a fixed order, and only the first failing one is logged. A null app key or
        // service zone means no value was stored in preferences and none was set on the builder.
        if (mAppKey == null || mServiceZone == null) {
            Logger2.warn(TAG, "CynoVioPush has never been initialized.");

            return false;
        }

        if (!isValidEventType()) {
            Logger2.warn(TAG, "\"" + mEventType + "\" is an unknown event type.");

            return false;
        }

        if (!isAnalyticsSupported()) {
            Logger2.warn(TAG, "Push type \"" + mPushType + "\" does not support analytics.");

            return false;
        }

        // Only null is rejected here. An empty or non-JSON string passes validation and fails
        // later, when it is parsed.
        if (mReceiptData == null) {
            Logger2.warn(TAG, "Cannot find receipt data.");

            return false;
        }

        return true;
    }

    /**
     * JSON 형태의 이벤트 데이터를 반환한다.
     *
     * @return JSON 형태의 이벤트 데이터
     * @throws JSONException JSON 데이터 파싱에 실패했을 경우
     */
    @NonNull
    public String toJson() throws JSONException {
        // The receipt data must be a JSON object string, otherwise toJson throws JSONException.
        // When it is null, the "messageDeliveryReceiptData" key is left out.
        JSONObject object = new JSONObject()
                .put("event", mEventType)
                .put("eventDateTime", mDate);

        if (mReceiptData != null) {
            object.put("messageDeliveryReceiptData", new JSONObject(mReceiptData));
        }

        return object.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "AnalyticsEvent{" +
                "appKey='" + mAppKey + '\'' +
                ", serviceZone=" + mServiceZone +
                ", eventType='" + mEventType + '\'' +
                ", pushType='" + mPushType + '\'' +
                ", receiptData='" + mReceiptData + '\'' +
                ", date='" + mDate + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: appKey,
        // serviceZone, pushType, eventType, receiptData, date.
        dest.writeString(mAppKey);
        dest.writeString(mServiceZone);
        dest.writeString(mPushType);
        dest.writeString(mEventType);
        dest.writeString(mReceiptData);
        dest.writeString(mDate);
    }

    private AnalyticsEvent(@NonNull Builder builder) {
        mAppKey = builder.appKey;
        // The zone is kept as its name string so the event stays serializable. AnalyticsSender
        // turns it back into a zone with ServiceZone.fromString.
        mServiceZone = builder.serviceZone != null ? builder.serviceZone.getName() : null;
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;
        // A null or empty date becomes the formatted time at build(), so mDate is never null.
        mDate = StringUtils.isEmpty(builder.date)
                ? DateFormatter.format(new Date())
                : builder.date;
    }

    protected AnalyticsEvent(Parcel in) {
        mAppKey = in.readString();
        mServiceZone = in.readString();
        mPushType = in.readString();
        mEventType = in.readString();
        mReceiptData = in.readString();
        String date = in.readString();
        // A missing date is filled with the time of unparceling, not the time the event occurred.
        mDate = StringUtils.isEmpty(date)
                ? DateFormatter.format(new Date())
                : date;
    }

    public static final Creator<AnalyticsEvent> CREATOR = new Creator<AnalyticsEvent>() {
        @Override
        public AnalyticsEvent createFromParcel(Parcel source) {
            return new AnalyticsEvent(source);
        }

        @Override
        public AnalyticsEvent[] newArray(int size) {
            return new AnalyticsEvent[size];
        }
    };
}
