package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * This contains information about the grace ban.
 */
public class GraceBanInfo extends ValueObject {
    /**
     * The date and time when the grace period expires as UNIX time.
     */
    long gracePeriodDate;
    /**
     * Message regarding the grace ban. You may want to display it if a grace ban takes place.
     */
    @NonNull
    String message;
    /**
     * Payment information for lifting the ban immediately during the grace period.
     */
    @Nullable
    PaymentStatus paymentStatus;
    /**
     * Criteria for automatically lifting the ban during the grace period.
     */
    @Nullable
    ReleaseRuleCondition releaseRuleCondition;

    /**
     * Returns the date and time when the grace period expires as UNIX time.
     *
     * @return Expired time of grace period
     */
    public long getGracePeriodDate() {
        // Reads as 0 when the value was never set.
        return gracePeriodDate;
    }

    /**
     * Returns a message regarding a grace ban.
     *
     * @return Message of grace ban
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Returns payment information for lifting the ban immediately during the grace period.
     *
     * @return Payment info of grace ban
     */
    @Nullable
    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * Returns criteria for automatically lifting the ban during the grace period.
     *
     * @return Release rule conditions of grace ban
     */
    @Nullable
    public ReleaseRuleCondition getReleaseRuleCondition() {
        return releaseRuleCondition;
    }

    /**
     * Fields have no setters here, so values come only from code in this package. An unset amount
     * or count reads as 0.
     */
    public static class PaymentStatus {
        double amount;
        int count;
        @NonNull
        String currency;

        /**
         * Stored as a double, so decimal amounts such as 0.1 are not exact. Compare with a
         * tolerance.
         */
        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        @NonNull
        public String getCurrency() {
            return currency;
        }
    }

    /**
     * Carries the same amount, count and currency as PaymentStatus, plus conditionType. The two
     * classes share no supertype, so code handling both must read each one separately.
     */
    public static class ReleaseRuleCondition {
        double amount;
        @NonNull
        String conditionType;
        int count;
        @NonNull
        String currency;

        public double getAmount() {
            return amount;
        }

        @NonNull
        public String getConditionType() {
            return conditionType;
        }

        public int getCount() {
            return count;
        }

        @NonNull
        public String getCurrency() {
            return currency;
        }
    }
}
