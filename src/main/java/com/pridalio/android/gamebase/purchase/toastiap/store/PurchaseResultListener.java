package com.pridalio.android.gamebase.purchase.toastiap.store;

import com.cynovio.android.iap.s_2;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00e6\u0080\u0001\u0018\u00002\u00020\u0001J)\u0010\t\u001a\u00020\b2\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00042\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006H&\u00a2\u0006\u0004\b\t\u0010\n\u00a8\u0006\u000b"}, d2 = {"Lcom/pridalio/android/gamebase/purchase/toastiap/e/q;", "", "", "storeCode", "Lcom/cynovio/android/iap/s;", "result", "Lcom/pridalio/android/gamebase/base/purchase/PurchasableReceipt;", "iapPurchase", "Lkotlin/E0;", "a", "(Ljava/lang/String;Lcom/cynovio/android/iap/s;Lcom/pridalio/android/gamebase/base/purchase/PurchasableReceipt;)V", "gamebase-adapter-toastiap_release"}, k = 1, mv = {1, 8, 0})
public interface PurchaseResultListener {
    void a(@NotNull String str, @NotNull s_2 iapResult, @Nullable PurchasableReceipt purchasableReceipt);
}
