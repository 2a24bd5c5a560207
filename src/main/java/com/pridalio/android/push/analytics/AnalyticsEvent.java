package com.pridalio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.util.DateFormatter;
import app.push.PushPreferences;
import com.cynovio.android.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a push analytics event and provides event creation and management functions.
 *
 * @deprecated Use {@code com.cynovio.android.push.analytics.AnalyticsEvent} instead.
 */
@Deprecated
@SuppressWarnings({"deprecation"})
public class AnalyticsEvent implements Parcelable, Serializable {
    private static final String LOG_TAG = "AnalyticsEvent";

    // Events queued by earlier releases are read back with ObjectInputStream in
    // AnalyticsEventMigrator. Changing this value makes those records fail with
    // InvalidClassException, and the migrator then logs and drops each one.
    private static final long serialVersionUID = 5648141905575776964L;

    @Nullable
    private final String mAppKey;
    @Nullable
    private final String mServiceZone;
    @Nullable
    private final String mEventType;
    @Nullable
    private final String mPushType;
    @Nullable
    private final String mReceiptData;
    @NonNull
    private final String mDate;

    /**
     * This builder sets analytics event data and builds an {@link AnalyticsEvent}.
     */
    public static class Builder {
        @Nullable
        private String appKey;
        @Nullable
        private ServiceZone serviceZone;
        @NonNull
        private final String eventType;
        @Nullable
        private String pushType;
        @Nullable
        private String receiptData;
        @Nullable
        private Date date;

        /**
         * Constructor for AnalyticsEvent.Builder class.
         *
         * @param context Context to access the application preference
         * @param eventType Type of event
         * @see EventType
         */
        @SuppressWarnings("deprecation")
        public Builder(
                @NonNull final Context context,
                @NonNull final @EventType String eventType
        ) {
            // App key and service zone default to the stored preferences. setAppKey and
            // setServiceZone can override them before build().
            final PushPreferences prefs = PushPreferences.getInstance(context);
            appKey = prefs.getAppKey();
            serviceZone = prefs.getServiceZone();
            this.eventType = eventType;
        }

        /**
         * Ending function to build an AnalyticsEvent.
         *
         * @return {@link AnalyticsEvent}
         */
        @NonNull
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }

        /**
         * Set the app key associated with the push message.
         *
         * @param appKey app key
         * @return {@link Builder}
         */
        public Builder setAppKey(@NonNull final String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Set the Date when the event occurred.
         *
         * @param date a Date when the event occurred
         * @return {@link Builder}
         */
        public Builder setDate(@Nullable final Date date) {
            this.date = date;
            return this;
        }

        /**
         * Set the type of the push event.
         *
         * @param pushType Type of push event
         * @return {@link Builder}
         */
        public Builder setPushType(@NonNull final String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Set the receipt data contained in the push message.
         *
         * @param data Receipt data contained in the push message
         * @return {@link Builder}
         */
        public Builder setReceiptData(@Nullable final String data) {
            this.receiptData = data;
            return this;
        }

        /**
         * Set the ServiceZone configured for the application.
         *
         * @param serviceZone configured ServiceZone
         * @return {@link Builder}
         */
        public Builder setServiceZone(@NonNull final ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

    }

    /**
     * Return the application key associated with this analytics event.
     *
     * @return the application key associated with the analytics event
     */
    @Nullable
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Return the date when the event occurred.
     *
     * @return the date when the event occurred
     */
    @NonNull
    public String getDate() {
        return mDate;
    }

    /**
     * Return the type of event.
     *
     * @return the type of event
     * @see EventType
     */
    @Nullable
    public @EventType String getEventType() {
        return mEventType;
    }

    /**
     * Return the push type of the analytics event.
     *
     * @return the push type of the analytics event
     */
    @Nullable
    public String getPushType() {
        return mPushType;
    }

    /**
     * Return the push receipt data associated with this analytics event.
     *
     * @return the push receipt data associated with the analytics event
     */
    @Nullable
    public String getReceiptData() {
        return mReceiptData;
    }

    /**
     * Return the ServiceZone associated with this analytics event.
     *
     * @return the ServiceZone associated with the analytics event
     */
    @Nullable
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * Checks the validity of the configured {@link EventType}.
     *
     * @return True if the event is valid, false otherwise
     * @see EventType
     */
    public boolean isValidEventType() {
        final String eventType = mEventType;
        // Only the exact, case-sensitive strings OPENED and RECEIVED pass. A null event type is
        // invalid.
        return eventType != null
                && (eventType.equals(EventType.OPENED) || mEventType.equals(EventType.RECEIVED));
    }

    /**
     * Checks the validity of the configured push type.
     *
     * @return True if the push type is valid, false otherwise
     */
    public boolean isValidPushType() {
        final String pushType = mPushType;
        // Only the exact, case-sensitive push types "FCM" and "ADM" are accepted. A null push type
        // is invalid.
        return pushType != null
                && (pushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * Checks whether the event configuration is valid.
     *
     * @return True if the event is appropriate, false otherwise
     */
    public boolean isValid() {
        // LorroDex has never been initialized.
        if (mAppKey == null || mServiceZone == null) {
            // The checks run in a fixed order and stop at the first failure, so only one warning
            // is logged per call.
            Logger2.warn(LOG_TAG, "LorroDex has never been initialized.");
            return false;
        }

        if (!isValidEventType()) {
            Logger2.warn(LOG_TAG, "\"" + mEventType + "\" is an unknown event type.");
            return false;
        }

        if (!isValidPushType()) {
            Logger2.warn(LOG_TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            return false;
        }

        // This only checks that receipt data is present. Whether it parses as a JSON object is
        // found out only in toJson().
        if (mReceiptData == null) {
            Logger2.warn(LOG_TAG, "Cannot find receipt data.");
            return false;
        }

        return true;
    }

    /**
     * Return the JSON expression of this analytics event.
     *
     * @return the JSON expression of analytics event
     */
    @NonNull
    public String toJson() throws JSONException {
        // Android's JSONObject.put drops the key when the value is null, so a null event type
        // leaves "event" out of the body. App key, service zone and push type are never written
        // here.
        final JSONObject body = new JSONObject()
                .put("event", mEventType)
                .put("eventDateTime", mDate);

        if (mReceiptData != null) {
            // Receipt data is embedded as a nested object, not as a string. Text that does not
            // parse as a JSON object makes this throw JSONException to the caller.
            body.put("messageDeliveryReceiptData", new JSONObject(mReceiptData));
        }

        return body.toString();
    }

    @Override
    @NonNull
    public String toString() {
        return "AnalyticsEvent{"
                + "appKey='" + mAppKey + '\''
                + ", serviceZone=" + mServiceZone
                + ", eventType='" + mEventType + '\''
                + ", pushType='" + mPushType + '\''
                + ", receiptData='" + mReceiptData + '\''
                + ", date='" + mDate + '\''
                + '}';
    }

    /**
     * Constructor for AnalyticsEvent class.
     *
     * @param builder builder to use in creating AnalyticsEvent class
     * @see Builder
     */
    private AnalyticsEvent(@NonNull final Builder builder) {
        mAppKey = builder.appKey;
        // The zone is kept as its name string, so every field can be parceled and serialized as a
        // plain String. With no zone set, the stored value is null.
        mServiceZone = builder.serviceZone != null ? builder.serviceZone.getName() : null;
        mPushType = builder.pushType;
        mEventType = builder.eventType;
        mReceiptData = builder.receiptData;
        // The date is formatted once, when the event is built. Without an explicit date, the build
        // time is used, which keeps mDate non-null.
        mDate = DateFormatter.format(builder.date != null ? builder.date : new Date());
    }

    /**
     * Constructor for AnalyticsEvent class.
     *
     * @param appKey the app key
     * @param serviceZone the ServiceZone
     * @param pushType the push type
     * @param eventType the event type
     * @param receiptData the receipt data
     * @param date the event occurrence date
     * @see Builder
     */
    private AnalyticsEvent(
            @Nullable final String appKey,
            @Nullable final String serviceZone,
            @Nullable final String pushType,
            @Nullable final @EventType String eventType,
            @Nullable final String receiptData,
            @Nullable final String date
    ) {
        mAppKey = appKey;
        mServiceZone = serviceZone;
        mPushType = pushType;
        mEventType = eventType;
        mReceiptData = receiptData;
        // A null or empty date from a Parcel is replaced with the time of unparceling, not the
        // original event time. This keeps mDate non-null.
        mDate = StringUtils.isEmpty(date) ? DateFormatter.format(new Date()) : date;
    }

    /**
     * Return a bitmask representing the types of special objects included in the {@link Parcelable} representation.
     *
     * @return special object types
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    /**
     * Write AnalyticsEvent data to the {@link Parcel}.
     *
     * @param out {@link Parcel} to receive data
     * @param flags additional flags on how to write to {@link Parcel} object
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The write order is appKey, serviceZone, pushType, eventType, receiptData, date. It must
        // match the positional reads in CREATOR exactly, or the fields arrive swapped.
        out.writeString(mAppKey);
        out.writeString(mServiceZone);
        out.writeString(mPushType);
        out.writeString(mEventType);
        out.writeString(mReceiptData);
        out.writeString(mDate);
    }

    /**
     * Returns the {@link Parcelable.Creator} for the AnalyticsEvent.
     */
    public static final Parcelable.Creator<AnalyticsEvent> CREATOR = new Parcelable.Creator<AnalyticsEvent>() {
        @Override
        public AnalyticsEvent createFromParcel(final Parcel in) {
            // These six reads map by position onto the constructor's parameters, in the same order
            // writeToParcel wrote them.
            return new AnalyticsEvent(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString()
            );
        }

        @Override
        public AnalyticsEvent[] newArray(final int size) {
            return new AnalyticsEvent[size];
        }
    };
}
