package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A temporary withdrawal of the account: "member.temporaryWithdrawal" of an auth response. The
 * account is withdrawn for good once the grace period ends, unless the withdrawal is cancelled.
 */
public class TemporaryWithdrawalInfo extends ValueObject {
    /**
     * The date and time when the grace period ends, as UNIX time.
     */
    long gracePeriodDate;

    public TemporaryWithdrawalInfo() {}

    public long getGracePeriodDate() {
        return gracePeriodDate;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
