package com.pridalio.android.gamebase.purchase.toastiap.iap;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

public class GbIapInProgressException extends Exception {

    private static final long serialVersionUID = 5104584094985224824L;

	public GbIapInProgressException(@N_2 final String reason, @P_2 final Throwable cause) {
        super(reason, cause);    
    }
    
    /**
     * Creates the exception with no cause, through the two-argument constructor with a null cause.
     */
    public GbIapInProgressException(@N_2 final String reason) {
        this(reason, null);
    }
}
