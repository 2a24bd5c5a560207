/*
 * Defines string keys that DefaultAuditLogger uses for audit map entries, on top of the keys
 * inherited from IapExtraKeys.
 */
package com.cynovio.android.iap.google.audit;

class AuditKeys extends com.cynovio.android.iap.bridge.IapExtraKeys {
    static final String OBFUSCATED_ACCOUNT_ID_KEY = "obfuscatedAccountId";
    static final String TXT_PROFILE_ID_KEY = "txtProfileId";

    static final String BILLING_LIBRARY_VERSION_KEY = "billingLibraryVersion";
}
