package com.pridalio.android.gamebase.auth.transfer.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * This data class makes up the Renew configuration required during the transfer account renewal.
 */
public final class TransferAccountRenewConfiguration extends ValueObject {

    /**
     * A type of a Renew : auto/manual
     */
    @NonNull
    private final RenewalModeType renewalModeType;

    /**
     * A target of a Renew
     */
    @NonNull
    private final RenewalTargetType renewalTargetType;

    /**
     * Transfer account password
     */
    @Nullable
    private String accountPassword;

    /**
     * ID of a transfer account
     */
    @Nullable
    private String accountId;

    /**
     * Private, so only the three factories build instances. AUTO has no credentials,
     * MANUAL/PASSWORD has only a password, and MANUAL/ID_PASSWORD has both.
     */
    private TransferAccountRenewConfiguration(
            RenewalModeType renewalModeType,
            RenewalTargetType renewalTargetType,
            String accountPassword,
            String accountId) {
        this.renewalModeType = renewalModeType;
        this.renewalTargetType = renewalTargetType;
        this.accountPassword = accountPassword;
        this.accountId = accountId;
    }

    /**
     * @param target target of transfer account renew
     * @return Auto Renew Entity
     */
    public static TransferAccountRenewConfiguration newAutoRenewConfiguration(RenewalTargetType target) {
        // target is stored unchecked, and both credentials stay null.
        return new TransferAccountRenewConfiguration(RenewalModeType.AUTO, target, null, null);
    }

    /**
     * @param password Password of transfer account
     * @return Manually Renew Entity
     */
    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String password) {
        // accountId stays null and the target is fixed to PASSWORD.
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.PASSWORD, password, null);
    }

    /**
     * @param accountId       ID of transfer account
     * @param accountPassword Password of transfer account
     * @return Manually Renew Entity
     */
    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String accountId, String accountPassword) {
        // The parameter order here is id then password, but the constructor takes password then
        // id. Swapping either call would store the credentials in the wrong fields.
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.ID_PASSWORD, accountPassword, accountId);
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getAccountPassword() {
        return accountPassword;
    }

    @NonNull
    public RenewalModeType getRenewalModeType() {
        return renewalModeType;
    }

    @NonNull
    public RenewalTargetType getRenewalTargetType() {
        return renewalTargetType;
    }

    /**
     * Returns the JSON form, so its text follows the toJsonString output rather than a field
     * listing.
     */
    @Override
    public String toString() {
        return toJsonString();
    }
}
