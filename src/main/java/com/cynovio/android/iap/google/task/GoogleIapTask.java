package com.cynovio.android.iap.google.task;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.f1;
import androidx.annotation.g1;
import androidx.annotation.h1;
import androidx.annotation.o0;

import com.android.billingclient.api.b0;
import com.android.billingclient.api.j0;
import com.cynovio.android.util.StringUtils;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapClient2;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseException;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.logging.LogParams;
import com.cynovio.android.iap.google.logging.PurchaseLogger;
import com.cynovio.android.iap.google.task.GoogleBillingUtils.PurchaseHelper;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.TransactionFactory;
import com.cynovio.android.iap.google.transaction.UnreservedTransaction;
import com.cynovio.android.iap.util.BillingUtils;
import com.cynovio.android.iap.mobill.ActivationStatus;
import com.cynovio.android.iap.mobill.PaymentLogParams;
import com.cynovio.android.iap.mobill.ProductPurchaseRequest;
import com.cynovio.android.iap.mobill.PurchaseStatus;
import com.cynovio.android.iap.mobill.SubscriptionQuery;
import com.cynovio.android.iap.mobill.UserAccountQuery;
import com.cynovio.android.iap.mobill.UserPurchaseQuery;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.SubscriptionStatus;
import com.cynovio.android.iap.IapTask;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Google 결제 작업 헬퍼.
 *
 */
abstract class GoogleIapTask<T> extends IapTask<T> {

    public static final String TAG = "GoogleIapTask";

    @NonNull
    private final GoogleIapApi client;
    @NonNull
    private final PurchaseLogger logger;
    @NonNull
    private final String category;
    /**
     * May be null. Methods that need it go through requireUserInfo or requireUserId, which log
     * CHECK_USER_ID and throw SERVICE_UNAVAILABLE when it is absent.
     */
    @o0
    private final IapAccount userInfo;

    /**
     * 생성자.
     *
     * @param client   결제 API
     * @param category 로그 카테고리
     * @param userInfo 사용자 정보
     */
    GoogleIapTask(@NonNull GoogleIapApi client, @NonNull String category, @o0 IapAccount userInfo) {
        this.client = client;
        this.category = category;
        this.userInfo = userInfo;
        // The logger is built from the same client that performs the calls.
        this.logger = PurchaseLogger.create(client);
    }

    /**
     * 생성자.
     *
     * @param client   결제 API
     * @param category 로그 카테고리
     * @param userInfo 사용자 정보
     * @param logger   로깅 헬퍼
     */
    @g1
    GoogleIapTask(@NonNull GoogleIapApi client, @NonNull String category, @o0 IapAccount userInfo, @NonNull PurchaseLogger logger) {
        this.client = client;
        this.category = category;
        this.userInfo = userInfo;
        // Uses the caller's logger instead of building one from the client.
        this.logger = logger;
    }

    /**
     * 사용자 ID를 가져옵니다.
     *
     * @return 가져온 사용자 ID
     */
    @o0
    private String getUserId() {
        // Null when no account was given. An account may still yield a null or empty ID, which
        // requireUserId rejects the same way.
        return userInfo != null ? userInfo.getAccountId() : null;
    }

    /**
     * 상품이 유효한분 검사합니다.
     *
     * @param product 확인할 상품
     * @throws IapException 상품이 유효하지 않을 경우
     */
    private void verifyProductDetails(@NonNull IapProduct product) throws IapException {
        // An inactive product is reported as a missing-field error keyed by its product ID. It is
        // logged with the product before the throw.
        if (!product.isActivated()) {
            final IapException error = IapExceptions.fromMissingField(product.getProductId());
            logErrorWithDetails("CHECK_PRODUCT", error, LogParams.builder().setProduct(product).build());
            throw error;
        }
    }

    /**
     * 오류 로그를 작성합니다.
     *
     * @param opName 작업명
     * @param error  결제 오류
     */
    private void logFailure(@NonNull String opName, @NonNull IapException error) {
        // getMessage may be null; nullToEmpty keeps the logged message non-null.
        logger.logError(category, opName, StringUtils.nullToEmpty(error.getMessage()), userInfo, error);
    }

    /**
     * 스토어 이름을 가져옵니다.
     *
     * @return 스토어 이름
     */
    @NonNull
    String getStoreName() {
        return client.getStoreName();
    }

    /**
     * 특정 결제의 구매 토큰을 가져옵니다.
     *
     * @param purchase 결제
     * @return 구매 토큰
     * @throws IapException 구매 토큰을 가져오는데 실패한 경우
     */
    @NonNull
    @g1
    String getPurchaseToken(@NonNull b0 purchase) throws IapException {
        return PurchaseHelper.getObfuscatedAccountId(purchase);
    }

    /**
     * Purchase 정보에서 상품ID를 가져옵니다.
     *
     * @param purchase 확인할 Purchase 정보
     * @return 상품ID
     * @throws IapException Purchase 정보에 매핑된 상품ID가 한 개가 아닌 경우
     */
    @NonNull
    String getProductIdFromPurchase(@NonNull b0 purchase) throws IapException {
        try {
            // Failures are logged with the purchase attached and then rethrown, so callers still
            // see them.
            return PurchaseHelper.getSingleProductId(purchase);
        } catch (IapException e) {
            logErrorWithDetails("CHECK_PRODUCT_ID_IN_PURCHASE", e, LogParams.builder().setBillingPurchase(purchase).build());
            throw e;
        }
    }

    /**
     * Purchase 정보에서 상품ID를 가져옵니다 (실패시 null 리턴).
     *
     * @param purchase 상품ID를 확인할 Purchase 정보
     * @return 상품ID
     */
    @o0
    String findProductId(@NonNull b0 purchase) {
        try {
            // Any lookup failure is already logged by getProductIdFromPurchase before null is
            // returned here.
            return getProductIdFromPurchase(purchase);
        } catch (IapException ignore) {
            return null;
        }
    }

    /**
     * 성공 로그를 작성합니다.
     *
     * @param opName  작업명
     * @param message 추가 메시지
     * @param params  로그 파라미터
     */
    void logSuccess(@NonNull String opName, @NonNull String message, @NonNull LogParams params) {
        logger.logResult(category, opName, message, userInfo, params);
    }

    /**
     * 에러 로그를 작성합니다.
     *
     * @param opName  작업명
     * @param message 추가 메시지
     * @param error   결제 오류
     */
    void logError(@NonNull String opName, @NonNull String message, @NonNull IapException error) {
        logger.logError(category, opName, message, userInfo, error);
    }

    /**
     * 에러 로그를 작성합니다.
     *
     * @param opName  작업명
     * @param params 로그 파라미터
     * @param error   결제 오류
     */
    void logErrorWithDetails(@NonNull String opName, @NonNull IapException error, @NonNull LogParams params) {
        // Same as logFailure, plus the given params attached to the record.
        logger.logErrorResult(category, opName, StringUtils.nullToEmpty(error.getMessage()), userInfo, error, params);
    }

    /**
     * 요청 로그를 작성합니다.
     *
     * @param opName  작업명
     * @param message 추가 메시지
     */
    void logMessage(@NonNull String opName, @NonNull String message) {
        logger.logRequest(category, opName, message, userInfo);
    }

    /**
     * 사용자 ID를 가져옵니다.
     *
     * @return 사용자 ID
     * @throws IapException 사용자 ID가 유효하지 않은 경우
     */
    @NonNull
    @androidx.annotation.d
    String requireUserId() throws IapException {
        // Null and empty IDs are both rejected. The same SERVICE_UNAVAILABLE error is used as for
        // a missing account.
        final String userId = getUserId();
        if (StringUtils.isNullOrEmpty(userId)) {
            final IapException error = IapExceptions.SERVICE_UNAVAILABLE;
            logFailure("CHECK_USER_ID", error);
            throw error;
        }
        return userId;
    }

    /**
     * 사용자 정보를 가져옵니다.
     *
     * @return 사용자 정보
     * @throws IapException 사용자 정보가 유효하지 않은 경우
     */
    @NonNull
    IapAccount requireUserInfo() throws IapException {
        // Only a null account is rejected here. Unlike requireUserId, an account whose account ID
        // is empty passes.
        final IapAccount userInfo = this.userInfo;
        if (userInfo == null) {
            final IapException error = IapExceptions.SERVICE_UNAVAILABLE;
            logFailure("CHECK_USER_ID", error);
            throw error;
        }
        return userInfo;
    }

    /**
     * Runs requireUserId only for its check. The ID is discarded, and a failure is logged and
     * thrown.
     */
    void checkUserId() throws IapException {
        requireUserId();
    }

    /**
     * 상품 유효성을 확인합니다.
     *
     * @param product 확인할 상품
     * @throws IapException 상품이 유효하지 않을 경우
     */
    void validateProduct(@NonNull IapProduct product) throws IapException {
        // Activation is checked before type support. An inactive product therefore fails with the
        // missing-field error even when its type is also unsupported.
        verifyProductDetails(product);
        validateProductId(product.getProductType());
    }

    /**
     * 상품 타입의 지원 여부를 확인합니다.
     *
     * @param productType 상품 타입
     * @throws IapException 상품 타입을 지원하지 않을 경우
     */
    void validateProductId(@NonNull String productType) throws IapException {
        // The product type passed in is checked against client.isSupported. Unsupported types are
        // logged as CHECK_PRODUCT and rejected.
        if (!isProductSupported(productType)) {
            final IapException error = IapExceptions.fromUnsupported(productType);
            logFailure("CHECK_PRODUCT", error);
            throw error;
        }
    }

    /**
     * 주어진 상품 타입을 지원하는 지 확인합니다.
     *
     * @param productType 상품 타입
     * @return 지원 여부
     */
    boolean isProductSupported(@NonNull String productType) {
        return client.isSupported(productType);
    }

    @NonNull
    @g1
    @h1
    IapPurchase verifyPurchase(@NonNull b0 purchase, @NonNull ReservedTransaction transaction) throws IapException {
        // Built once, before the call, so the success and failure records carry the same purchase
        // details.
        final LogParams params = LogParams.builder().setBillingPurchase(purchase).build();
        try {
            // This reserved path identifies the payment by the payment sequence saved at
            // reservation. It also sends the SDK VERIFIED event on both success and failure; the
            // payload path below does not.
            final IapPurchase iapPurchase = client.createTransactionFromPurchase(purchase,
                    transaction.getUserId(), transaction.getPaymentSequence());
            IapLogger.logVerbose(TAG, "Purchase verification was successful: " + purchase);
            logSuccess("VERIFY_PURCHASE", "Purchase verification was successful.", params);
            logVerifySuccess(purchase);
            return iapPurchase;
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to verify purchase: " + e);
            logErrorWithDetails("VERIFY_PURCHASE", e, params);
            logVerifyFailure(purchase);
            throw e;
        }
    }

    @NonNull
    @g1
    @h1
    IapPurchase verifyPurchaseWithPayload(@NonNull b0 purchase, @NonNull UnreservedTransaction transaction) throws IapException {
        final LogParams params = LogParams.builder().setBillingPurchase(purchase).build();
        try {
            // This unreserved path takes the price from the transaction in micros, for example
            // 1,990,000 micros becomes 1.99. It also passes the developer payload through. No
            // VERIFIED event is sent on this path.
            final IapPurchase iapPurchase = client.createTransaction(purchase, transaction.getUserId(),
                    BillingUtils.microsToPrice(transaction.getPriceAmountMicros()), transaction.getPriceCurrencyCode(),
                    transaction.getDeveloperPayload());
            IapLogger.logVerbose(TAG, "Purchase verification was successful: " + purchase);
            logSuccess("VERIFY_PURCHASE", "Purchase verification was successful.", params);
            return iapPurchase;
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to verify purchase: " + e);
            logErrorWithDetails("VERIFY_PURCHASE", e, params);
            throw e;
        }
    }

    /**
     * Transaction 종류에 따라 결제를 검증합니다.
     */
    @NonNull
    @h1
    IapPurchase verifyTransaction(@NonNull b0 purchase, @NonNull Transaction transaction) throws IapException {
        // ReservedTransaction is checked first. Any other Transaction type that is not an
        // UnreservedTransaction fails with IllegalStateException rather than IapException, so it
        // escapes IapException handlers.
        if (transaction instanceof ReservedTransaction) {
            return verifyPurchase(purchase, (ReservedTransaction) transaction);
        }
        if (!(transaction instanceof UnreservedTransaction)) {
            throw new IllegalStateException("Transaction could not be processed.");
        }
        return verifyPurchaseWithPayload(purchase, (UnreservedTransaction) transaction);
    }

    /**
     * [메시징] 메시지를 전송합니다.
     *
     * @param purchaseToken 결제 고유번호
     * @param eventType 이벤트 타입
     * @param status 상태값
     * @param message 메시지
     */
    @h1
    void logPurchaseEvent(@NonNull String purchaseToken,
                          @NonNull String eventType, @NonNull String status,
                          @NonNull String message, @o0 String orderId) {
        // For example, "STORE" and "PURCHASED" give "[STORE] Updated purchase transaction state
        // PURCHASED".
        final String sendingMessage = String.format("[%s] Updated purchase transaction state %s", eventType, status);
        // The store code and log source are fixed. orderId is null when called through
        // logPurchaseStatus.
        final PaymentLogParams paymentLogParams = PaymentLogParams.builder()
                .setStoreCode("GG")
                .setLogSource("CLIENT")
                .setPaymentSequence(purchaseToken)
                .setStatus(status)
                .setResult(message)
                .setMessage(sendingMessage)
                .setOrderId(orderId)
                .setTimestamp(System.currentTimeMillis())
                .build();

        // An IapException from sending is logged and swallowed, so it does not interrupt the
        // purchase step that called this.
        try {
            client.sendPaymentLog(paymentLogParams);
        } catch (IapException e) {
            final String warningText = "Failed to log purchase event."
                    + "(" + purchaseToken + ", " + status + ", " + message + ")";
            IapLogger.logInfo(TAG, warningText + ": " + e);

            logError("LOG_PURCHASE_EVENT", warningText, e);
        }
    }

    @h1
    void logPurchaseFailure(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "STORE", "PURCHASED", "fail");
    }

    @h1
    void logPurchasePending(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "STORE", "PURCHASED", "pending");
    }

    @h1
    void logPurchaseSuccess(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "STORE", "PURCHASED", "success");
    }

    /**
     * PURCHASING events are keyed by the reservation's payment sequence, because
     * launchPurchaseFlow has no purchase object to read a token from.
     */
    @h1
    void logPurchasingFailure(@NonNull String purchaseToken) {
        logPurchaseStatus(purchaseToken, "STORE", "PURCHASING", "fail");
    }

    @h1
    void logPurchasingSuccess(@NonNull String purchaseToken) {
        logPurchaseStatus(purchaseToken, "STORE", "PURCHASING", "success");
    }

    @h1
    void logStatusChangeFailure(@NonNull String purchaseToken) {
        logPurchaseStatus(purchaseToken, "SDK", "STATUS_CHANGED", "fail");
    }

    @h1
    void logStatusChangeSuccess(@NonNull String purchaseToken) {
        logPurchaseStatus(purchaseToken, "SDK", "STATUS_CHANGED", "success");
    }

    /**
     * 상품을 예약합니다.
     *
     * @param product        예약할 상품
     * @param productDetails 예약할 상품 정보
     * @param country        국가코드
     * @param userId         아이디
     * @param metadata       결제에 대한 임의 메타 데이터
     * @return 예약 결과
     */
    @NonNull
    @h1
    IapReservation reserveProduct(@NonNull IapProduct product,
                                  @NonNull j0 productDetails,
                                  @NonNull String country,
                                  @o0 String userId,
                                  @o0 Map<String, String> metadata) throws IapException {
        // The store details are converted first. Details rejected by createPurchaseResult
        // therefore fail before any reservation request is sent.
        return reservePurchase(createPurchaseResult(product, productDetails), country, userId, metadata);
    }

    /**
     * 상품을 예약합니다.
     *
     * @param productPurchase 예약할 상품 정보
     * @param userId          예약할 아이디
     * @param country         예약할 국가 코드
     * @param metadata        결제에 대한 임의 메타 데이터
     * @return 예약결과
     */
    @NonNull
    @h1
    @g1
    IapReservation reservePurchase(@NonNull IapProductDetails productPurchase, @NonNull String country, @o0 String userId, @o0 Map<String, String> metadata) throws IapException {
        // The account ID is sent as the app ID. The userId argument, which may be null, is sent
        // separately as the user ID. A missing account aborts before any request is made.
        final String appId = requireUserId();

        try {
            final ProductPurchaseRequest request = ProductPurchaseRequest.builder()
                    .setProductId(productPurchase.getProductId())
                    .setProductType(productPurchase.getProductType())
                    .setPrice(BillingUtils.microsToPrice(productPurchase.getPriceAmountMicros()))
                    .setCurrency(productPurchase.getPriceCurrencyCode())
                    .setAppId(appId)
                    .setUserId(userId)
                    .setCountry(country)
                    .setMetadata(metadata)
                    .build();
            final IapReservation reservation = client.reservePurchase(request);

            IapLogger.logVerbose(TAG, "Purchase reservation was successful: " + productPurchase.getProductId());
            logSuccess("RESERVE_PURCHASE", "Purchase reservation was successful.",
                    LogParams.builder().setReservation(reservation).build());
            // RESERVED is keyed by the reservation's payment sequence. launchPurchaseFlow later
            // uses the same key for its PURCHASING events.
            logReservePurchaseSuccess(reservation);
            return reservation;
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to reserve purchase." + e);
            // The failure record carries the requested product details, because no reservation
            // exists to attach.
            logErrorWithDetails("RESERVE_PURCHASE", e, LogParams.builder().setProductDetails(productPurchase).build());
            throw e;
        }
    }

    /**
     * 예약된 결제 정보를 발행합니다.
     *
     * @param product        상품
     * @param productDetails 스토어 상품 정보
     * @return 예약 결과
     * @throws IapException 발행 정보가 유효하지 않은 경우
     */
    @NonNull
    IapProductDetails createPurchaseResult(@NonNull IapProduct product, @NonNull j0 productDetails) throws IapException {
        // Purchase Result 생성.
        if (productDetails.l() <= 0) {
            // Details whose l() value is zero or negative are rejected with INVALID_ARGUMENT
            // before anything is built. This throw is not logged here, unlike the other checks in
            // this class.
            throw IapExceptions.INVALID_ARGUMENT;
        }

        return PurchaseHelper.buildPurchaseInfo(product, productDetails);
    }

    /**
     * [스토어] 상품 목록을 조회합니다.
     *
     * @return 상품 목록
     * @throws IapException 스토어 상품 목록을 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    List<IapProduct> queryProducts() throws IapException {

        // Both product queries send the same condition, with activated set to false.
        final ActivationStatus condition = ActivationStatus.builder().setActivated(false).build();
        try {
            return client.queryProducts(condition);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query product list." + e);
            logFailure("QUERY_PRODUCTS", e);
            throw e;
        }
    }

    /**
     * [스토어] 상품을 조회합니다.
     *
     * @return 상품
     * @throws IapException 스토어 상품을 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    IapProduct queryProduct(@NonNull String productId) throws IapException {

        final ActivationStatus condition = ActivationStatus.builder().setActivated(false).build();
        try {
            return client.queryProduct(condition, productId);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query product." + e);
            logErrorWithDetails("QUERY_PRODUCT", e, LogParams.builder().setProductId(productId).build());
            throw e;
        }
    }

    /**
     * [스토어] 상품 목록에 대한 정보를 조회합니다.
     *
     * @param billingProductType 매핑할 결제 상품유형
     * @param productIds         조회할 productId 목록
     * @return 상품 정보
     * @throws IapException 스토어 상품 정보 목록을 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    List<j0> queryProductDetailsList(@NonNull String billingProductType,
                                     @NonNull List<String> productIds) throws IapException {
        try {
            return client.queryProductDetailsList(billingProductType, productIds);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query product details list." + e);
            logFailure("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }

    /**
     * [스토어] 상품에 대한 상세 정보를 조회합니다.
     *
     * @param product 내부 상품
     * @return 상품 정보
     * @throws IapException 스토어 상품 정보 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    j0 queryProductDetails(@NonNull IapProduct product) throws IapException {
        try {
            // The internal type is mapped to the billing type before the store query. A mapping
            // failure is logged the same way as a query failure.
            final String productType = PurchaseHelper.resolveProductType(product.getProductType());
            return client.queryProductDetails(productType, product.getProductId());
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query product details list." + e);
            logFailure("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }

    /**
     * [스토어] 상품에 대한 상세 정보를 조회합니다.
     *
     * @param productId 상품ID
     * @return 상품 정보
     * @throws IapException 스토어 상품 정보 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    IapProductDetails queryProductPurchase(@NonNull String productId) throws IapException {
        // The steps run in order: server product, its store details, then the combined result. The
        // first failure stops the chain.
        final IapProduct product = queryProduct(productId);
        final j0 productDetails = queryProductDetails(product);

        return createPurchaseResult(product, productDetails);
    }

    /**
     * [스토어] 상품 타입의 결제 목록을 조회합니다.
     *
     * @param productType 상품 타입
     * @return 결제 목록
     * @throws IapException 스토어 결제 정보를 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    List<b0> queryPurchases(@NonNull String productType) throws IapException {
        try {
            return client.queryPurchases(productType);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query purchases: " + e);
            logFailure("QUERY_PURCHASES", e);
            throw e;
        }
    }

    /**
     * [스토어] 소모성 상품 결제 목록을 조회합니다.
     *
     * @param activatedOnly 결제 목록의 필터 조건
     * @return 소모성 상품 결제 목록
     * @throws IapException 스토어 결제 목록을 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    List<IapPurchase> queryConsumablePurchases(boolean activatedOnly) throws IapException {
        // Like the other account-scoped queries, this needs a user ID before any request is made.
        final String appId = requireUserId();
        final UserAccountQuery condition = new UserAccountQuery.Builder().setFlag(activatedOnly).setUserId(appId).build();

        try {
            return client.queryConsumablePurchases(condition);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query consumable purchases: " + e);
            logFailure("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }

    /**
     * [스토어] 구독 상태 목록을 조회합니다.
     *
     * @param isMine 내 구독만 가지고 오는 필터 조건
     * @return 구독 목록
     * @throws IapException 스토어 구독 목록을 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    List<SubscriptionStatus> querySubscriptionsStatus(boolean isMine) throws IapException {
        final String appId = requireUserId();

        final SubscriptionQuery query = SubscriptionQuery.builder()
                .setUserId(appId)
                .setFlag(isMine)
                .build();
        try {
            return client.querySubscriptionsStatus(query);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query subscriptions status: " + e);
            logFailure("QUERY_SUBSCRIPTIONS_STATUS", e);
            throw e;
        }
    }

    /**
     * [스토어] 활성화된 결제 목록을 조회합니다.
     *
     * @param activatedOnly 결제 목록의 필터 조건
     * @return 결제 목록
     * @throws IapException 스토어 결제 목록을 가져오는데 실패한 경우
     */
    @NonNull
    @h1
    List<IapPurchase> queryActivatedPurchases(boolean activatedOnly) throws IapException {
        final String appId = requireUserId();
        final UserPurchaseQuery condition = new UserPurchaseQuery.Builder().setUserId(appId).setFlag(activatedOnly).build();

        try {
            return client.queryActivatedPurchases(condition);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to query activated purchases: " + e);
            logFailure("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }

    @h1
    void acknowledgePurchase(@NonNull b0 purchase) throws IapException {
        // Both success and failure write a log record and a STORE ACKNOWLEDGED event before
        // returning or rethrowing.
        final LogParams params = LogParams.builder().setBillingPurchase(purchase).build();
        try {
            client.acknowledge(purchase);
            IapLogger.logVerbose(TAG, "Purchase acknowledgement was successful: " + purchase.g());
            logSuccess("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", params);
            logAcknowledgeSuccess(purchase);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to acknowledge purchase: " + e);
            logErrorWithDetails("ACKNOWLEDGE_PURCHASE", e, params);
            logAcknowledgeFailure(purchase);
            throw e;
        }
    }

    @h1
    void consumePurchase(@NonNull b0 purchase) throws IapException {
        // Both success and failure write a log record and a STORE CONSUMED event before returning
        // or rethrowing.
        final LogParams params = LogParams.builder().setBillingPurchase(purchase).build();
        try {
            client.consume(purchase);
            IapLogger.logVerbose(TAG, "Purchase consumption was successful: " + purchase.g());
            logSuccess("CONSUME_PURCHASE", "Purchase consumption was successful.", params);
            logConsumeSuccess(purchase);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to consume purchase: " + e);
            logErrorWithDetails("CONSUME_PURCHASE", e, params);
            logConsumeFailure(purchase);
            throw e;
        }
    }

    /**
     * [결제창] 결제 플로우를 띄웁니다.
     */
    @h1
    void launchPurchaseFlow(@NonNull Activity activity, @NonNull j0 productDetails,
                            @NonNull IapReservation reservation) throws IapException {
        final LogParams params = LogParams.builder().setReservation(reservation).build();
        // Written before the launch, so the attempt is recorded even when building the transaction
        // or launching fails.
        logSuccess("LAUNCH_PURCHASE", "Launch purchase flow(" + productDetails.n() + ").", params);
        final String purchaseToken = reservation.getPaymentSequence();

        try {
            // A missing account throws from requireUserInfo here. That exception is not a
            // JSONException, so it skips the LAUNCH_PURCHASE error log and the PURCHASING fail
            // event below.
            final ReservedTransaction transaction =
                    TransactionFactory.newBuilder(
                            IapProfile.builder()
                                    .setProductType(reservation.getProductType())
                                    .setPaymentSequence(reservation.getPaymentSequence())
                                    .build())
                            .setProductId(reservation.getProductId())
                            .setObfuscatedAccountId(requireUserInfo().getObfuscatedAccountId())
                            .build();

            client.launchPurchaseFlow(activity, productDetails, transaction);
            // Sent once client.launchPurchaseFlow returns without throwing. It marks the hand-off
            // to the client, not a completed payment.
            logPurchasingSuccess(purchaseToken);
        } catch (JSONException e) {
            final IapException error = IapExceptions.fromIoError(e);
            logErrorWithDetails("LAUNCH_PURCHASE", error, params);
            logPurchasingFailure(purchaseToken);
            throw error;
        }
    }

    /**
     * 등록된 상품ID 목록을 가져옵니다.
     *
     * @return 등록된 상품ID 목록
     */
    @NonNull
    String[] getConfiguredProductIds() {
        return client.getFeatures();
    }

    @h1
    void logConsumeFailure(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "STORE", "CONSUMED", "fail");
    }

    @h1
    void logAcknowledgeFailure(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "STORE", "ACKNOWLEDGED", "fail");
    }

    @h1
    void logVerifyFailure(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "SDK", "VERIFIED", "fail");
    }

    @h1
    void logConsumeSuccess(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "STORE", "CONSUMED", "success");
    }

    @h1
    void logAcknowledgeSuccess(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "STORE", "ACKNOWLEDGED", "success");
    }

    @h1
    void logVerifySuccess(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "SDK", "VERIFIED", "success");
    }

    @h1
    void logReservePurchaseSuccess(@NonNull IapReservation reservation) {
        logPurchaseStatus(reservation.getPaymentSequence(), "SDK", "RESERVED", "success");
    }

    @h1
    void logPurchaseStatus(@NonNull String purchaseToken,
                           @NonNull String eventType, @NonNull String status, @NonNull String message) {
        logPurchaseEvent(purchaseToken, eventType, status, message, null);
    }

    @h1
    void logPurchaseEventSafely(@NonNull b0 purchase,
                                @NonNull String eventType, @NonNull String status, @NonNull String message) {
        // Purchases for which PurchaseHelper.isSignedPurchased returns true send no payment event
        // at all. Every purchase-based success, failure and reprocess helper in this class goes
        // through this filter.
        if (PurchaseHelper.isSignedPurchased(purchase)) {
            return;
        }

        // If no token can be read, the event is dropped and only a LOG_PURCHASE_EVENT error is
        // recorded. The exception never reaches the caller. The value of purchase.d() is sent as
        // the order ID.
        try {
            final String purchaseToken = getPurchaseToken(purchase);
            logPurchaseEvent(purchaseToken, eventType, status, message, purchase.d());
        } catch (IapException e) {
            final String warningText = "Failed to log purchase event."
                    + "(" + status + ", " + message + ")";
            IapLogger.logInfo(TAG, warningText + ": " + e);

            logError("LOG_PURCHASE_EVENT", warningText, e);
        }
    }

    /**
     * [메시징] 결제 취소를 메시징 합니다.
     */
    @h1
    void logPurchasedCanceled(@NonNull String purchaseToken) {
        logPurchaseStatus(purchaseToken, "STORE", "PURCHASED", "canceled");
    }

    @h1
    void logPurchasedFailure(@NonNull String purchaseToken) {
        logPurchaseStatus(purchaseToken, "STORE", "PURCHASED", "fail");
    }

    @h1
    void logReprocessStart(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "SDK", "REPROCESS", "start");
    }

    @h1
    void logReprocessEnd(@NonNull b0 purchase) {
        logPurchaseEventSafely(purchase, "SDK", "REPROCESS", "end");
    }

    /**
     * Transaction 정보를 바탕으로 결제 상태를 변경합니다.
     */
    @h1
    void changePurchaseStatus(@NonNull IapPurchase purchase) throws IapException {
        final LogParams params = LogParams.builder().setPurchase(purchase).build();
        // The server payment is marked VERIFY_COMPLETED by payment ID, while the events below are
        // keyed by payment sequence.
        final PurchaseStatus query = PurchaseStatus.builder().setPaymentId(purchase.getPaymentId()).setStatus("VERIFY_COMPLETED").build();
        final String purchaseToken = purchase.getPaymentSequence();
        try {
            client.changePurchaseStatus(query);
            IapLogger.logVerbose(TAG, "Purchase status changing was successful: " + purchase.getProductId());
            logSuccess("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", params);
            logStatusChangeSuccess(purchaseToken);
        } catch (IapException e) {
            IapLogger.logInfo(TAG, "Failed to change purchase status: " + e);
            logErrorWithDetails("CHANGE_PURCHASE_STATUS", e, params);
            logStatusChangeFailure(purchaseToken);

            // 응답 코드가 104인 오류는 호출자에게 전달하지 않는다.
            if (e.getResult().getCode() != 104) {
                // Any other code is rethrown. For code 104 the failure is still logged and a
                // STATUS_CHANGED fail event is still sent, but the method then returns normally,
                // so the caller cannot tell it apart from success.
                throw e;
            }
        }
    }

    /**
     * Task를 생성합니다 (레거시 결제용).
     */
    ReprocessLegacyTaskFactory createReprocessLegacyTask() {
        // Builds a new factory on each call. Its tasks reuse this task's client and user info.
        return new ReprocessLegacyTaskFactory();
    }

    /**
     * 레거시 결제 재처리 Task 생성기.
     */
    class ReprocessLegacyTaskFactory {
        IapTask<List<IapPurchaseException>> createTask() {
            // Shares this task's client and account under its own log category.
            return new LegacyPurchasesReprocessTask(client, "REPROCESS_LEGACY_PURCHASES", userInfo);
        }
    }

    @f1
    void setupBilling(@NonNull IapClient2.ResultListener listener) {
        // The setup outcome arrives through the error listener, which is also called on success.
        // Every result is forwarded to listener; only failures are recorded as SETUP errors.
        client.setErrorListener(new IapClient.ErrorListener() {
            @Override
            public void onError(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLogger.logDebug(TAG, "Billing setup was successful.");
                } else {
                    IapLogger.logInfo(TAG, "Failed to billing setup: " + result);

                    final IapException error = new IapException(result);
                    logFailure("SETUP", error);
                }

                listener.onResult(result);
            }
        });
    }
}
