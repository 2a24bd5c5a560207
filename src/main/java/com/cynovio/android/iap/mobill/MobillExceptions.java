/*
 * Wraps MobillResult values from Results in MobillException. The two constants are shared
 * instances created once, while fromError (code 1) and fromInvalidRequest (code 9) build a new
 * exception on each call with the given message and cause.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

class MobillExceptions {

    static final MobillException APP_DISABLED = new MobillException(Results.APP_DISABLED);
    static final MobillException INVALID_PACKAGE = new MobillException(Results.INVALID_PACKAGE_NAME);

    static MobillException fromError(@Nullable String message, @Nullable Throwable cause) {
        return new MobillException(Results.errorResult(message, cause));
    }

    static MobillException fromInvalidRequest(@Nullable String message, @Nullable Throwable cause) {
        return new MobillException(Results.invalidRequestResult(message, cause));
    }

}
