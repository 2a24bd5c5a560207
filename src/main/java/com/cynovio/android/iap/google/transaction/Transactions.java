package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;

/**
 * Entry point for code outside this package, because the builder factories and the builder
 * constructors are not public.
 */
public class Transactions {
    /**
     * Create a new transaction builder for in-app product.
     *
     * @param purchase The user's in-app purchase.
     * @return A product's transaction builder.
     */
    public static ReservedTransaction.ReservedTransactionBuilder reservedBuilder(@NonNull IapProfile purchase) {
        return ReservedTransaction.newBuilder(purchase);
    }

    /**
     * Create a new transaction builder for in-app product.
     *
     * @param account The user's in-app purchase info.
     * @return A product's transaction builder.
     */
    public static UnreservedTransaction.UnreservedTransactionBuilder unreservedBuilder(@NonNull IapAccount account) {
        return UnreservedTransaction.newBuilder(account);
    }
}
