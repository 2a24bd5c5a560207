package com.pridalio.android.gamebase.purchase.toastiap.store;

import android.app.Activity;

import androidx.annotation.h0_2;

import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import purchase.PurchaseParams;

@Metadata(d1 = {"\0R\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J\u000f\u0010\u0003\u001a\u00020\u0002H'\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H'\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u0017\u0010\b\u001a\u00020\u00022\u0006\u0010\u0007\u001a\u00020\u0006H&\u00a2\u0006\u0004\b\b\u0010\tJ!\u0010\r\u001a\u00020\u00022\b\u0010\u000b\u001a\u0004\u0018\u00010\n2\u0006\u0010\u0007\u001a\u00020\fH&\u00a2\u0006\u0004\b\r\u0010\u000eJ\u001f\u0010\u0011\u001a\u00020\u00022\u0006\u0010\u000b\u001a\u00020\n2\u0006\u0010\u0010\u001a\u00020\u000fH&\u00a2\u0006\u0004\b\u0011\u0010\u0012J)\u0010\u0016\u001a\u00020\u00022\b\u0010\u000b\u001a\u0004\u0018\u00010\n2\u0006\u0010\u0014\u001a\u00020\u00132\u0006\u0010\u0007\u001a\u00020\u0015H&\u00a2\u0006\u0004\b\u0016\u0010\u0017J)\u0010\u0018\u001a\u00020\u00022\b\u0010\u000b\u001a\u0004\u0018\u00010\n2\u0006\u0010\u0014\u001a\u00020\u00132\u0006\u0010\u0007\u001a\u00020\u0015H&\u00a2\u0006\u0004\b\u0018\u0010\u0017J)\u0010\u001c\u001a\u00020\u00022\b\u0010\u000b\u001a\u0004\u0018\u00010\n2\u0006\u0010\u001a\u001a\u00020\u00192\u0006\u0010\u0007\u001a\u00020\u001bH&\u00a2\u0006\u0004\b\u001c\u0010\u001dR\u0014\u0010 \u001a\u00020\u00198&X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\u001e\u0010\u001fR\u0014\u0010$\u001a\u00020!8&X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\b\"\u0010#\u00a8\u0006%"}, d2 = {"Lcom/pridalio/android/gamebase/purchase/toastiap/e/b;", "", "Lkotlin/E0;", "a", "()V", "dispose", "Lcom/pridalio/android/gamebase/purchase/toastiap/e/t;", "listener", "f", "(Lcom/pridalio/android/gamebase/purchase/toastiap/e/t;)V", "Landroid/app/Activity;", "activity", "Lcom/pridalio/android/gamebase/purchase/toastiap/e/p;", "i", "(Landroid/app/Activity;Lcom/pridalio/android/gamebase/purchase/toastiap/e/p;)V", "Lq2/b;", "params", "g", "(Landroid/app/Activity;Lq2/b;)V", "Lcom/pridalio/android/gamebase/base/purchase/PurchasableConfiguration;", "configuration", "Lcom/pridalio/android/gamebase/purchase/toastiap/e/s;", "h", "(Landroid/app/Activity;Lcom/pridalio/android/gamebase/base/purchase/PurchasableConfiguration;Lcom/pridalio/android/gamebase/purchase/toastiap/e/s;)V", "d", "", "includeExpiredSubscriptions", "Lcom/pridalio/android/gamebase/purchase/toastiap/e/u;", "e", "(Landroid/app/Activity;ZLcom/pridalio/android/gamebase/purchase/toastiap/e/u;)V", "c", "()Z", "isInitialized", "", "b", "()Ljava/lang/String;", "storeCode", "gamebase-adapter-toastiap_release"}, k = 1, mv = {1, 8, 0})
public interface PurchaseStore {
    @h0_2
    void a();

    @h0_2
    void dispose();

    @NotNull
    String b();

    boolean c();

    void d(@Nullable Activity activity, @NotNull PurchasableConfiguration purchasableConfiguration, @NotNull PurchaseListListener purchaseListListener);

    void e(@Nullable Activity activity, boolean z, @NotNull SubscriptionStatusListener subscriptionStatusListener);

    void f(@NotNull PurchaseHistoryListener purchaseHistoryListener);

    void g(@NotNull Activity activity, @NotNull PurchaseParams params);

    void h(@Nullable Activity activity, @NotNull PurchasableConfiguration purchasableConfiguration, @NotNull PurchaseListListener purchaseListListener);

    void i(@Nullable Activity activity, @NotNull ProductsListener productsListener);
}
