package com.cynovio.android.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;

import com.cynovio.android.LocalBroadcast;
import com.cynovio.android.CynoVioSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 인앱 결제을 위한 클래스.
 *
 * @see PurchaseUpdates
 */
public class CynoVioIap {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "CynoVioIap";
    /**
     * Action that carries user id changes over LocalBroadcast. initialize registers userIdReceiver
     * for it and dispose unregisters it.
     */
    private static final String USER_ID_CHANGED_ACTION = "com.cynovio.core.USER_ID_CHANGED";

    @Nullable
    private static Context appContext;
    @Nullable
    private static PurchaseUpdates service;
    /**
     * Guarded by its own monitor, not the class lock, so addListener and removeListener never wait
     * on a running service call.
     */
    @NonNull
    private static final List<PurchaseUpdates.ProductsCallback> listeners = new ArrayList<>();
    private static boolean setupDone = false;

    /**
     * 서비스의 구매 갱신 결과를 등록된 리스너들에게 전달하는 리스너
     */
    @NonNull
    private static final PurchaseUpdates.ProductsCallback forwardingListener = new PurchaseUpdates.ProductsCallback() {
        @Override
        public void onResult(@NonNull List<IapResultException> exceptions) {
            synchronized (listeners) {
                for (PurchaseUpdates.ProductsCallback listener : listeners) {
                    listener.onResult(exceptions);
                }
            }
        }
    };

    /**
     * UserID 변경 리스너
     */
    @NonNull
    private static final BroadcastReceiver userIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IapLog.logDebug(TAG, "User id changed.");

            // Uses the same monitor as the static synchronized methods, so this update cannot
            // interleave with initialize swapping the service. Before initialize the service is
            // null and the broadcast is ignored.
            synchronized (CynoVioIap.class) {
                if (service != null) {
                    service.setUserId(CynoVioSdk.getUserId());
                }
            }
        }
    };

    /**
     * 결제 지원 여부를 확인한다. 반드시 {@link #initialize(CynoVioIapConfiguration)} 이후 사용할 수 있다.
     * <p>
     * 결과는 콜백으로 반환된다.
     *
     * @param callback 결과를 받을 콜백.
     */
    public static synchronized void checkSupport(@NonNull final PurchaseUpdates.PurchaseCallback callback) {
        // Throws IllegalStateException if initialize has not been called yet.
        PurchaseUpdates service = requireService();

        service.checkSupport(callback);
    }

    /**
     * 초기화된 서비스에 현재 사용자 ID를 설정한 뒤 반환한다. 초기화되지 않았으면 예외를 던진다.
     */
    @NonNull
    static synchronized PurchaseUpdates requireService() {
        PurchaseUpdates service = CynoVioIap.service;

        if (service == null) {
            throw new IllegalStateException("The service is not valid. You must activate the service by calling CynoVioIap.startSetup().");
        }

        // Pushes the current user id on every call, so the service uses the latest id even without
        // a change broadcast.
        service.setUserId(CynoVioSdk.getUserId());

        return CynoVioIap.service;
    }

    /**
     * 인 앱 결제 서비스를 초기화한다.
     * <p>
     * 이미 초기화된 서비스가 있으면 해제한 뒤 새로 생성한다. 다른 메소드보다 먼저 호출되어야 한다.
     *
     * @param configuration {@link CynoVioIapConfiguration}
     */
    @MainThread
    public synchronized static void initialize(@NonNull CynoVioIapConfiguration configuration) {
        IapLog.logDebug(TAG, "Initialize the NHN Cloud In-app purchase service.");
        IapLog.logVerbose(TAG, configuration.toString());

        // Dispose must run before appContext is reassigned. It unregisters the receiver with the
        // previous context, which keeps the receiver from being registered twice, and it releases
        // the old service.
        if (service != null) {
            IapLog.logNotice(TAG, "Service is already valid.");

            dispose();
        }

        appContext = configuration.getContext();

        // The store code picks the implementation. On an unsupported code this throws
        // IllegalArgumentException; by then any previous service is already disposed and service
        // stays null.
        service = IapServices.newService(IapConfiguration.builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setStoreCode(configuration.getStoreCode())
                .setServiceZone(configuration.getServiceZone())
                .setPurchasesUpdatedListener(forwardingListener)
                .setExternalPaymentEnabled(configuration.isEnableExternalPayment())
                .build());
        // The user id is set before setup starts, not only when a change broadcast arrives.
        service.setUserId(CynoVioSdk.getUserId());

        final IntentFilter intentFilter = new IntentFilter(USER_ID_CHANGED_ACTION);
        LocalBroadcast.getInstance(appContext).registerReceiver(userIdReceiver, intentFilter);

        // The setup result is only logged and is not reported back to the caller of initialize.
        service.startSetup(new PurchaseUpdates.ResultCallback() {
            @Override
            public void onResult(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLog.logVerbose(TAG, "In-app purchase service setup process successful.");
                } else {
                    IapLog.logInfo(TAG, "Failed to setup in-app purchase service: " + result.toPrettyJsonString());
                }
            }
        });

        // Set as soon as setup has been started, without waiting for the callback. isSetupDone
        // returns true even when the setup result is a failure.
        setupDone = true;
    }

    /**
     * 결제 기능 지원 여부를 확인한다.
     *
     * @param callback 결과를 받을 콜백.
     */
    public static synchronized void checkPurchaseSupport(@NonNull final PurchaseUpdates.StatusCallback callback) {
        PurchaseUpdates service = requireService();

        service.checkPurchaseSupport(callback);
    }


    /**
     * 인 앱 결제 서비스가 설정되었는지 확인한다.
     */
    public static synchronized boolean isSetupDone() {
        return setupDone;
    }

    /**
     * 구매 내역 갱신을 요청한다.
     *
     * @param activity   Activity
     * @param purchaseId {@link IapPurchaseFlowParams}
     */
    public static synchronized void updatePurchases(@NonNull final Activity activity, @NonNull final IapPurchaseFlowParams purchaseId) {
        PurchaseUpdates service = requireService();

        service.updatePurchases(activity, purchaseId);
    }

    @MainThread
    private synchronized static void dispose() {
        IapLog.logDebug(TAG, "Dispose the In-app purchase service.");

        if (appContext != null) {
            LocalBroadcast.getInstance(appContext).unregisterReceiver(userIdReceiver);
        }

        if (service != null) {
            service.dispose();
            service = null;
        }
    }

    /**
     * 소모품 또는 비소모품 구매 요청을 한다. 구매 결과는 비동기적으로 PurchasesCallback 객체로 전달된다.
     *
     * @param activity Activity
     * @param params   in-app 구매를 위한 파라미터
     * @param callback 결과 콜백 정의
     */
    public static synchronized void purchaseItem(@NonNull Activity activity, @NonNull IapQueryPurchasesParams params,
                                                 @NonNull PurchaseUpdates.PurchasesCallback callback) {
        PurchaseUpdates service = requireService();

        service.purchaseItem(activity, params, callback);
    }

    /**
     * 소모품 또는 비소모품 구매 요청을 한다. 구매 결과는 비동기적으로 PurchasesCallback 객체로 전달된다.
     *
     * @param activity Activity
     * @param callback 결과 콜백 정의
     * @deprecated use {@link #purchaseItem(Activity, IapQueryPurchasesParams, PurchaseUpdates.PurchasesCallback)}
     */
    @Deprecated
    public static synchronized void purchase(@NonNull final Activity activity,
                                             @NonNull PurchaseUpdates.PurchasesCallback callback) {
        PurchaseUpdates service = requireService();

        service.purchase(activity, callback);
    }

    /**
     * 구독 구매 요청을 한다. 구매 결과는 비동기적으로 PurchasesCallback 객체로 전달된다.
     *
     * @param activity Activity
     * @param params   in-app 구매를 위한 파라미터
     * @param callback 결과 콜백 정의
     */
    public static synchronized void purchaseSubscriptionItem(@NonNull Activity activity,
                                                             @NonNull IapQueryPurchasesParams params,
                                                             @NonNull PurchaseUpdates.PurchasesCallback callback) {
        PurchaseUpdates service = requireService();

        service.purchaseSubscriptionItem(activity, params, callback);
    }

    /**
     * 구독 구매 요청을 한다. 구매 결과는 비동기적으로 PurchasesCallback 객체로 전달된다.
     *
     * @param activity Activity
     * @param callback 결과 콜백 정의
     * @deprecated use {@link #purchaseSubscriptionItem(Activity, IapQueryPurchasesParams, PurchaseUpdates.PurchasesCallback)}
     */
    @Deprecated
    public static synchronized void purchaseSubscription(@NonNull Activity activity,
                                                         @NonNull PurchaseUpdates.PurchasesCallback callback) {
        PurchaseUpdates service = requireService();

        service.purchaseSubscription(activity, callback);
    }

    /**
     * 구매 가능한 인 앱 결제 상품 정보를 조회한다.
     * <p>
     * 비동기로 처리되며 그 결과는 콜백으로 반환된다.
     *
     * @param activity Activity
     * @param callback 인 앱 결제 상품 목록을 처리하기 위한 응답 객체.
     */
    public static synchronized void queryProductDetails(@NonNull final Activity activity,
                                                        @NonNull final PurchaseUpdates.ProductDetailsCallback callback) {
        PurchaseUpdates service = requireService();

        service.queryProductDetails(activity, callback);
    }

    /**
     * 만료된 구독 정보를 제외한 구독 상태를 조회한다.
     *
     * @param activity Activity
     * @param callback 구독 상태 정보를 처리하기 위한 상태 콜백 객체.
     */
    public static synchronized void querySubscriptionStatuses(@NonNull final Activity activity,
                                                              @NonNull final PurchaseUpdates.SubscriptionStatusCallback callback) {
        // Same as the overload below with includeExpired set to false.
        querySubscriptionStatuses(activity, false, callback);
    }

    /**
     * 선택적으로 만료된 구독 정보를 포함한 구독 상태를 조회한다.
     *
     * @param activity       Activity
     * @param includeExpired 만료된 구독 정보 상태 포함 여부.
     * @param callback       구독 상태 정보를 처리하기 위한 상태 콜백 객체.
     */
    public static synchronized void querySubscriptionStatuses(@NonNull final Activity activity,
                                                              boolean includeExpired,
                                                              @NonNull final PurchaseUpdates.SubscriptionStatusCallback callback) {
        PurchaseUpdates service = requireService();

        service.querySubscriptionStatuses(activity, includeExpired, callback);
    }

    /**
     * 서비스에 구매 갱신 리스너를 설정한다.
     *
     * @param listener {@link PurchaseUpdates.PurchaseUpdateListener}
     */
    public static synchronized void setUpdateListener(@Nullable PurchaseUpdates.PurchaseUpdateListener listener) {
        PurchaseUpdates service = requireService();

        service.setUpdateListener(listener);
    }

    /**
     * 구매 갱신 결과를 전달받을 리스너를 등록한다.
     */
    public static void addListener(@NonNull PurchaseUpdates.ProductsCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 등록된 구매 갱신 리스너를 해제한다.
     *
     * @param listener {@link PurchaseUpdates.ProductsCallback}
     */
    public static void removeListener(@NonNull PurchaseUpdates.ProductsCallback listener) {
        // ArrayList.remove(Object) drops only the first matching entry.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
