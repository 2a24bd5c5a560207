/*
 * Checked exception that carries a required reason message and an optional cause; the one-argument
 * constructor passes a null cause.
 */
package com.pridalio.android.gamebase.purchase.toastiap.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GbIapInProgressException extends Exception {

    private static final long serialVersionUID = 5104584094985224824L;

	public GbIapInProgressException(@NonNull final String reason, @Nullable final Throwable cause) {
        super(reason, cause);    
    }
    
    public GbIapInProgressException(@NonNull final String reason) {
        this(reason, null);
    }
}
