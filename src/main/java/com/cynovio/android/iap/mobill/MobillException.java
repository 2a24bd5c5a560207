/*
 * A checked exception that keeps a MobillResult. Its message is formed as code:message from that
 * result, and its cause is the result's cause.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Mobill exception.
 */
public class MobillException extends Exception {

    /** Mobill error result. **/
    private final @NonNull
    MobillResult mResult;

    public MobillException(@NonNull MobillResult result) {
        // For example, code 3 with a null message gives the text "3:null".
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        this.mResult = result;
    }

    MobillException(int code, @Nullable String message, @Nullable Throwable cause) {
        // The package-private constructors wrap their arguments in a new MobillResult, so
        // getResult never returns null.
        this(new MobillResult(code, message, cause));
    }

    MobillException(int code, @Nullable String message) {
        this(new MobillResult(code, message, null));
    }

    /**
     * Returns the Mobill error result.
     *
     * @return error Result
     */
    public @NonNull
    MobillResult getResult() {
        return this.mResult;
    }

    private static final long serialVersionUID = 3909623645210498193L;
}
