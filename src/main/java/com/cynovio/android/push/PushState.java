package com.cynovio.android.push;

import androidx.annotation.NonNull;

/**
 * The user's push agreements: notifications, advertisements and night-time advertisements.
 */
public class PushState {
    private final boolean notificationAgreed;
    private final boolean adAgreed;
    private final boolean nightAdAgreed;

    private PushState(@NonNull Builder builder) {
        this.notificationAgreed = builder.notificationAgreed;
        this.adAgreed = builder.adAgreed;
        this.nightAdAgreed = builder.nightAdAgreed;
    }

    /**
     * Used when neither the caller, the server nor the stored state gives agreements: nothing is
     * agreed.
     */
    @NonNull
    public static PushState getDefault() {
        return newBuilder(false).build();
    }

    @NonNull
    public static Builder newBuilder(boolean notificationAgreed) {
        return new Builder(notificationAgreed);
    }

    public boolean isNotificationAgreed() {
        return notificationAgreed;
    }

    public boolean isAdAgreed() {
        return adAgreed;
    }

    public boolean isNightAdAgreed() {
        return nightAdAgreed;
    }

    @NonNull
    @Override
    public String toString() {
        return "PushState{notification=" + notificationAgreed + ", ad=" + adAgreed
                + ", nightAd=" + nightAdAgreed + "}";
    }

    public static final class Builder {
        private final boolean notificationAgreed;
        private boolean adAgreed;
        private boolean nightAdAgreed;

        private Builder(boolean notificationAgreed) {
            this.notificationAgreed = notificationAgreed;
        }

        @NonNull
        public Builder setAdAgreement(boolean adAgreed) {
            this.adAgreed = adAgreed;
            return this;
        }

        @NonNull
        public Builder setNightAdAgreement(boolean nightAdAgreed) {
            this.nightAdAgreed = nightAdAgreed;
            return this;
        }

        @NonNull
        public PushState build() {
            return new PushState(this);
        }
    }
}
