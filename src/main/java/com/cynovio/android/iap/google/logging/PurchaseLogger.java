package com.cynovio.android.iap.google.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;

/**
 * Google IAP 로그를 보고하기 위해 사용한다.
 */
public abstract class PurchaseLogger {

    /**
     * {@link PurchaseLogger} 인스턴스를 생성한다.
     *
     * @param billingConfig Google IAP 설정 객체
     * @return 결제 로깅을 담당하는 객체
     */
    public static PurchaseLogger create(@NonNull GoogleIapApi billingConfig) {
        // Each call builds a new DefaultPurchaseLogger bound to this config, and nothing is
        // cached. That logger sends request and result logs at DEBUG and error logs at ERROR. On
        // every event it adds the appKey, serviceZone, storeCode and billing library version taken
        // from the config.
        return new DefaultPurchaseLogger(billingConfig);
    }

    /**
     * 요청과 관련된 로그를 보고 한다.
     *
     * @param task           업무명
     * @param action         수행하는 동작
     * @param event          로그 이벤트 명
     * @param iapAccount     {@link IapAccount}
     */
    public abstract void logRequest(@NonNull String task, @NonNull String action, @NonNull String event, @Nullable IapAccount iapAccount);

    /**
     * 결제의 진행 과정에서 발생한 에러와 관련된 로그를 보고 한다.
     * {@link com.cynovio.android.iap.IapException IapException} 을 응답받았을 경우 사용하면 된다.
     *
     * @param task           업무명
     * @param action         수행하는 동작
     * @param event          로그 이벤트 명
     * @param iapAccount     {@link IapAccount}
     * @param error          API 호출 결과
     */
    public abstract void logError(@NonNull String task, @NonNull String action, @NonNull String event, @Nullable IapAccount iapAccount, @NonNull IapException error);

    /**
     * 결제의 진행 과정에서 발생한 에러와 관련된 로그를 보고 한다.
     * {@link com.cynovio.android.iap.IapException IapException} 을 응답받았을 경우 사용하면 된다.
     *
     * @param task           업무명
     * @param action         수행하는 동작
     * @param event          로그 이벤트 명
     * @param iapAccount     {@link IapAccount}
     * @param error          API 호출 결과
     * @param params         로깅에 추가할 파라미터
     */
    public abstract void logErrorResult(@NonNull String task, @NonNull String action, @NonNull String event, @Nullable IapAccount iapAccount,
                                        @NonNull IapException error, @Nullable LogParams params);

    /**
     * API 수행의 결과와 관련된 로그를 보고 한다.
     *
     * @param task           업무명
     * @param action         수행하는 동작
     * @param event          로그 이벤트 명
     * @param iapAccount     {@link IapAccount}
     * @param params         로깅에 추가할 파라미터
     */
    public abstract void logResult(@NonNull String task, @NonNull String action, @NonNull String event, @Nullable IapAccount iapAccount, @Nullable LogParams params);
}
