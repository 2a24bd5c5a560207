package com.cynovio.android.iap.google.logging;

import com.cynovio.android.iap.bridge.IapExtraKeys;

/**
 * 로깅시 사용되는 키 목록
 */
/* package */ class LogKeys extends IapExtraKeys {
    /**
     * 사용된 결제 라이브러리의 버전.
     */
    /* package */ static final String KEY_BILLING_LIBRARY_VERSION = "billingLibraryVersion";
    /**
     * {@link com.cynovio.android.iap.google.IapAccount#getObfuscatedAccountId()}
     */
    /* package */ static final String KEY_OBFUSCATED_ACCOUNT_ID = "obfuscatedAccountId";
    /**
     * 결제 정보에 포함된 프로필 ID
     */
    /* package */ static final String KEY_PROFILE_ID = "txtProfileId";
}
