package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.BinderThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.BillingProgramReportingDetailsListener;
import com.android.billingclient.api.DeveloperProvidedBillingListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

/**
 * Google Play에서 제공하는 인앱 결제 과금 라이브러리와 통신하는 기능을 제공한다.
 */
public interface BillingClient {
    /**
     * 내부 과금 라이브러리의 버전을 반환한다.
     *
     * @return 내부 과금 라이브러리의 버전.
     */
    @NonNull
    String getVersion();

    /**
     * 과금 서비스와의 연결을 종료하고 과금 클라이언트를 해제한다.
     * <p>
     * 과금 클라이언트를 다시 사용할 때는 {@link #startSetup(SetupFinishedCallback)} 메소드를 사용한다.
     * </p>
     */
    @MainThread
    void dispose();

    /**
     * 과금 클라이언트를 생성하고 과금 서비스에 연결한다.
     * <p>
     * 연결 결과는 메인 스레드에서 주어진 콜백으로 전달된다.
     * 반환된 {@link BillingResult} 객체에 대해 {@link BillingResultUtils#isSuccess(BillingResult)} 메소드를 사용하여
     * 성공 여부를 확인한다.
     * </p>
     *
     * @param callback 연결 결과를 받기 위한 콜백 {@link SetupFinishedCallback} 객체.
     * @see #dispose()
     */
    @MainThread
    void startSetup(@NonNull SetupFinishedCallback callback);

    /**
     * 지정된 상품 유형의 구매 내역을 조회한다.
     *
     * @param productType 조회할 상품 유형.
     * @return 조회된 구매 내역.
     * @throws BillingException     구매 조회 시 에러가 발생하거나 데이터가 없는 경우.
     * @throws InterruptedException 작업이 중간에 인터럽트 된 경우.
     */
    @NonNull
    @WorkerThread
    List<Purchase> queryPurchases(@NonNull String productType) throws BillingException, InterruptedException;

    /**
     * 지정된 상품 유형의 구매 내역을 비동기로 조회한다.
     *
     * @param productType 조회할 상품 유형.
     * @param listener    조회 결과를 받기 위한 리스너 {@link PurchasesResponseListener} 객체.
     */
    @BinderThread
    void queryPurchasesAsync(@NonNull String productType, @NonNull PurchasesResponseListener listener);

    /**
     * 외부 결제 이용 가능 여부를 확인한다.
     *
     * @param callback 확인 결과를 받기 위한 콜백 {@link AvailabilityCallback} 객체.
     */
    @BinderThread
    void checkExternalPaymentsAvailable(@NonNull AvailabilityCallback callback);

    /**
     * 주어진 조회 파라미터로 목록을 비동기로 조회한다.
     *
     * @param params   조회 파라미터.
     * @param callback 조회 결과를 받기 위한 콜백 함수 {@link PurchaseHistoryCallback} 객체.
     */
    @BinderThread
    void queryPurchaseHistoryAsync(@NonNull QueryProductDetailsParams params,
                                   @NonNull PurchaseHistoryCallback callback);

    /**
     * 주어진 조회 파라미터로 목록을 조회한다.
     *
     * @param params 조회 파라미터.
     * @return 조회된 목록.
     * @throws BillingException     조회 시 에러가 발생하거나 데이터가 없는 경우.
     * @throws InterruptedException 작업이 중간에 인터럽트 된 경우.
     */
    @NonNull
    @WorkerThread
    List<ProductDetails> queryPurchaseHistory(@NonNull QueryProductDetailsParams params) throws BillingException, InterruptedException;

    /**
     * 외부 결제 프로그램에 대한 요청을 수행하고 결과를 리스너로 전달한다.
     *
     * @param listener 결과를 받기 위한 리스너 객체.
     */
    @BinderThread
    void queryProductDetailsAsync(@NonNull BillingProgramReportingDetailsListener listener);

    /**
     * 상품 구매를 위해 구글 구매 화면을 표시한다.
     * <p>
     * 구매 결과는 {@link #setPurchasesUpdatedListener(PurchasesUpdatedListener)} 메소드로 등록된
     * {@link PurchasesUpdatedListener} 객체의 {@link PurchasesUpdatedListener#onPurchasesUpdated(BillingResult, List)} 메소드를 통해 전달된다.
     * 실패한 경우에도 같은 리스너로 결과가 전달된다.
     * </p>
     *
     * @param activity 구매를 진행할 {@link Activity} 객체.
     * @param params   구매 요청에 필요한 데이터로서 {@link BillingFlowParams} 객체.
     */
    @BinderThread
    void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    /**
     * 구매 갱신 결과를 받을 리스너를 등록한다.
     * <p>
     * {@code null}을 전달하면 등록된 리스너를 해제한다.
     * </p>
     *
     * @param listener 구매 갱신 결과를 받기 위한 리스너 {@link PurchasesUpdatedListener} 객체.
     *                 (nullable)
     */
    void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener);

    /**
     * 사용자가 개발자 결제를 선택했을 때 호출될 리스너를 등록한다.
     * <p>
     * {@code null}을 전달하면 등록된 리스너를 해제한다.
     * </p>
     *
     * @param listener 개발자 결제 선택을 받기 위한 리스너 객체.
     *                 (nullable)
     */
    void setUserChoiceListener(@Nullable DeveloperProvidedBillingListener listener);

    /**
     * 구매가 끝난 상품을 소비한다.
     *
     * @param params 소비를 위해 필요한 파라미터 {@link ConsumeParams} 객체.
     * @throws BillingException     소비 시 에러가 발생된 경우.
     * @throws InterruptedException 작업이 중간에 인터럽트 된 경우.
     */
    @WorkerThread
    void consumePurchase(@NonNull ConsumeParams params) throws BillingException, InterruptedException;


    /**
     * 구매가 끝난 상품을 비동기로 소비한다.
     * <p>
     * 해당 작업이 실패하였을 경우, 응답으로 제공되는 {@link BillingResult} 객체를 이용하여 에러 처리를 할 수 있다.
     * </p>
     *
     * @param params   소비를 위해 필요한 파라미터 {@link ConsumeParams} 객체.
     * @param listener 작업 응답 리스너.
     */
    @BinderThread
    void consumePurchaseAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener);

    /**
     * 구매를 확인(acknowledge)한다.
     *
     * @param params 구매 확인을 위해 필요한 파라미터 {@link AcknowledgePurchaseParams} 객체.
     * @throws BillingException     구매 확인 시 에러가 발생된 경우.
     * @throws InterruptedException 작업이 중간에 인터럽트 된 경우.
     */
    @WorkerThread
    void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params) throws BillingException, InterruptedException;

    /**
     * 구매를 비동기로 확인(acknowledge)한다.
     * <p>
     * 해당 작업이 실패하였을 경우, 응답으로 제공되는 {@link BillingResult} 객체를 이용하여 에러 처리를 할 수 있다.
     * </p>
     *
     * @param params   구매 확인을 위해 필요한 파라미터 {@link AcknowledgePurchaseParams} 객체.
     * @param listener 작업 응답 리스너.
     */
    @BinderThread
    void acknowledgePurchaseAsync(@NonNull AcknowledgePurchaseParams params, @NonNull AcknowledgePurchaseResponseListener listener);

    /**
     * 구글 구매 클라이언트 구현체를 생성하기 위한 클래스.
     */
    final class Builder {
        /**
         * The implementation keeps only the application context, so passing an Activity does not
         * hold on to it.
         */
        @NonNull
        private final Context context;
        /**
         * Null by default. Until a listener is set, purchase updates are dropped when they are
         * delivered.
         */
        @Nullable
        private PurchasesUpdatedListener purchasesUpdatedListener;
        /**
         * Null by default. Events for it are dropped until a listener is set here or on the built
         * client.
         */
        @Nullable
        private DeveloperProvidedBillingListener userChoiceListener;
        /**
         * False unless set. Only when it is true is the billing client built with the external
         * payments program.
         */
        private boolean externalPaymentsEnabled;

        /**
         * 인앱 결제 클라이언트를 생성하기 위한 환경 {@link Context} 객체를 지정한다.
         *
         * @param context 인앱 결제 클라이언트의 환경 객체 {@code Context}.
         */
        public Builder(@NonNull Context context) {
            // Not checked for null here. The implementation calls getApplicationContext on it when
            // it is built.
            this.context = context;
        }

        /**
         * 구매 갱신 리스너를 등록한다.
         *
         * @param listener 구매 갱신 결과를 받을 {@code PurchasesUpdatedListener} 객체.
         * @return 작성 중인 Builder 객체.
         */
        public Builder setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener) {
            // Replaces any earlier listener. The client's own setter can still change it after
            // build.
            purchasesUpdatedListener = listener;
            return this;
        }

        /**
         * 개발자 결제 선택 리스너를 등록한다.
         *
         * @param listener 개발자 결제 선택을 받을 리스너 객체.
         * @return 작성 중인 Builder 객체.
         */
        public Builder setUserChoiceListener(@Nullable DeveloperProvidedBillingListener listener) {
            // Replaces any earlier listener. The client's own setter can still change it after
            // build.
            userChoiceListener = listener;
            return this;
        }

        /**
         * 외부 결제 지원 여부를 설정한다.
         *
         * @param externalPaymentsEnabled 외부 결제 지원 여부. 기본값은 {@code false} 이다.
         * @return 작성 중인 Builder 객체.
         */
        public Builder setExternalPaymentsEnabled(boolean externalPaymentsEnabled) {
            this.externalPaymentsEnabled = externalPaymentsEnabled;
            return this;
        }

        /**
         * 인앱 결제 클라이언트 객체를 생성하고 반환한다.
         *
         * @return 생성된 인앱 결제 객체 {@link BillingClient}.
         */
        public BillingClient build() {
            // Each call makes a new, unconnected client. Until startSetup runs, its billing client
            // is null, so async requests answer CLIENT_NULL and blocking ones throw it.
            return new GoogleBillingClientImpl(context, purchasesUpdatedListener, userChoiceListener,
                    externalPaymentsEnabled);
        }
    }

    /**
     * 외부 결제 이용 가능 여부 확인 결과를 받기 위한 콜백.
     */
    interface AvailabilityCallback {

        /**
         * 외부 결제 이용 가능 여부가 확인되면 호출된다.
         *
         * @param result 확인 결과 {@link BillingResult}.
         * @param isAvailable 외부 결제 이용 가능 여부.
         */
        void onAvailabilityChecked(@NonNull BillingResult result, boolean isAvailable);
    }

    /**
     * 과금 서비스 연결 결과를 받기 위한 콜백.
     */
    interface SetupFinishedCallback {
        /**
         * 과금 서비스 연결이 끝나면 호출된다.
         *
         * @param queriesResult 연결 결과 {@link BillingResult}.
         */
        void onSetupFinished(@NonNull BillingResult queriesResult);
    }

    /**
     * 조회 결과를 받기 위한 콜백.
     */
    interface PurchaseHistoryCallback {
        /**
         * 조회 결과를 받은 경우 호출된다.
         *
         * @param billingResult   조회 결과 {@link BillingResult}.
         * @param purchaseHistory 조회된 목록.
         */
        void onPurchaseHistory(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> purchaseHistory);
    }
}
