// Stand-in for Google Play Billing's AccountIdentifiers (not served on Maven Central): the
// obfuscated ids a purchase was made with.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

public final class AccountIdentifiers {
    @Nullable
    private final String obfuscatedAccountId;
    @Nullable
    private final String obfuscatedProfileId;

    AccountIdentifiers(@Nullable String obfuscatedAccountId, @Nullable String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    @Nullable
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    @Nullable
    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
