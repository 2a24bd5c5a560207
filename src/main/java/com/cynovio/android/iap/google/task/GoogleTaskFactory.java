package com.cynovio.android.iap.google.task;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.o0;

import com.cynovio.android.iap.IapClient2;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseException;
import com.cynovio.android.iap.IapPurchaseFlowParams;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;

import java.util.List;

/**
 * Task 생성기
 *
 */
public class GoogleTaskFactory {

    /**
     * The single API instance passed to every task this factory creates.
     */
    @NonNull
    private final GoogleIapApi api;

    /**
     * Instances are obtained through create.
     */
    private GoogleTaskFactory(@NonNull GoogleIapApi api) {
        this.api = api;
    }

    /**
     * {@link GoogleTaskFactory 인스턴스}를 생성합니다.
     *
     * @param api Google 결제 API
     * @return {@link GoogleTaskFactory 인스턴스}
     */
    public static GoogleTaskFactory create(@NonNull GoogleIapApi api) {
        return new GoogleTaskFactory(api);
    }

    /**
     * 결제 플로우를 띄우는 Task를 생성합니다.
     *
     * @param activity 결제창을 띄우기 위한 액티비티
     * @param account  사용자 정보
     * @param params   결제 시 필요한 파라미터
     * @return {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<Void> createPurchaseFlow(@NonNull Activity activity,
                                            @o0 IapAccount account, @NonNull IapPurchaseFlowParams params) {
        // Only the product ID, developer payload and extras are read from params.
        return new LaunchPurchaseFlowTask(api, activity, account,
                params.getProductId(),
                params.getDeveloperPayload(),
                params.getExtras());
    }

    /**
     * @param account 사용자 정보
     * @return {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<Void> createConsumeTask(@o0 IapAccount account) {
        // Builds a LoginTask bound to the account; no purchase is passed in.
        return new LoginTask(api, account);
    }

    /**
     * 결제를 업데이트/동기화 하는 Task를 생성합니다.
     *
     * @param account      사용자 정보
     * @param result       동기화할 구매 결과
     * @param purchaseList 완료되지 못한 프로세스 목록
     * @return {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<List<IapPurchaseException>> createSyncPurchasesTask(@o0 IapAccount account, @NonNull IapResult result,
                                                                @o0 List<GoogleIapApi.UpdatedPurchase> purchaseList) {
        // purchaseList may be null and is passed on unchanged together with the result.
        return new UpdatePurchasesTask(api, account, result, purchaseList);
    }

    /**
     * 결제 환경 설정을 완료하는 Task를 생성합니다.
     *
     * @param account  사용자 정보
     * @param listener 설정 결과 콜백
     * @return {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<Void> createListenerTask(@o0 IapAccount account,
                                            @NonNull IapClient2.ResultListener listener) {
        // The listener is handed to SetupTask unchanged, and account may be null.
        return new SetupTask(api, account, listener);
    }

    /**
     * Activated 된 결제 내역들을 가져오는 Task를 생성합니다.
     *
     * @param account       사용자 정보
     * @param activatedOnly Activated 된 결제 내역 조회 여부
     * @return 결제 정보 내역의 List<IapPurchase> {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<List<IapPurchase>> createActivatedPurchasesTask(@o0 IapAccount account, boolean activatedOnly) {
        return new QueryActivatedPurchasesTask(api, account, activatedOnly);
    }

    /**
     * 상품 세부 정보들을 가져오는 Task를 생성합니다.
     *
     * @param account 사용자 정보
     * @return 결제/상품 정보 내역의 List 조합 Pair {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<Pair<List<IapProductDetails>, List<IapProduct>>> createPurchaseAndProductTask(@o0 IapAccount account) {
        return new QueryProductsDetailsTask(api, account);
    }

    /**
     * 소비 가능한 결제 내역들을 가져오는 Task를 생성합니다.
     *
     * @param account       사용자 정보
     * @param activatedOnly Consumable 된 결제 내역 조회 여부
     * @return 결제 정보 내역의 List<IapPurchase> {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<List<IapPurchase>> createSubscriptionsTask(@o0 IapAccount account, boolean activatedOnly) {
        // Builds a QueryConsumablePurchasesTask, passing activatedOnly through as its filter flag.
        return new QueryConsumablePurchasesTask(api, account, activatedOnly);
    }

    /**
     * 구독 상태 및 상세 정보들을 가져오는 Task를 생성합니다.
     *
     * @param account 사용자 정보
     * @param isMine  내 구독 상태만 조회 여부
     * @return 구독 상태 및 상세 정보의 List<SubscriptionStatus> {@link IapTask} 인스턴스
     */
    @NonNull
    public IapTask<List<SubscriptionStatus>> createSubscriptionStatusTask(@o0 IapAccount account, boolean isMine) {
        // isMine is passed through unchanged as the task's filter flag.
        return new QuerySubscriptionsStatusTask(api, account, isMine);
    }
}
