package com.pridalio.android.gamebase.purchase.toastiap.store;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import purchase.PurchaseResult;

@Metadata(d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00e6\u0080\u0001\u0018\u00002\u00020\u0001J%\u0010\b\u001a\u00020\u00072\u0006\u0010\u0003\u001a\u00020\u00022\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004H&\u00a2\u0006\u0004\b\b\u0010\t\u00a8\u0006\n"}, d2 = {"Lcom/pridalio/android/gamebase/purchase/toastiap/e/t;", "", "", "storeCode", "", "Lq2/a;", "purchaseResultList", "Lkotlin/E0;", "a", "(Ljava/lang/String;Ljava/util/List;)V", "gamebase-adapter-toastiap_release"}, k = 1, mv = {1, 8, 0})
public interface PurchaseHistoryListener {
    void a(@NotNull String str, @NotNull List<PurchaseResult> list);
}
