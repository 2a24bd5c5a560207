package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.List;

/**
 * Result of Purchase.requestRetryTransaction: the receipts whose transactions were completed again
 * and those that still failed.
 */
public class PurchasableRetryTransactionResult extends ValueObject {

    @Nullable
    public List<PurchasableReceipt> successList;

    @Nullable
    public List<PurchasableReceipt> failList;
}
