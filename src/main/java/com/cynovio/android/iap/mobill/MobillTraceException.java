/*
 * A checked exception whose message is code:message, so 5 and "x" give "5:x". Unlike
 * MobillException it keeps no result object, so the code survives only inside the message text.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

/**
 * Mobill trace exception.
 */
public class MobillTraceException extends Exception {

    MobillTraceException(int code, @Nullable String message, @Nullable Throwable cause) {
        super(code + ":" + message, cause);
    }

    MobillTraceException(int code, @Nullable String message) {
        this(code, message, null);
    }

    private static final long serialVersionUID = -844212758034114198L;
}
