package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NHN Cloud IAP 서비스 사용을 위한 설정 정보를 관리하는 객체이다.
 *
 * <pre>{@code
 * // serviceZone에 따라 다른 구성이 필요한 경우
 * IapConfiguration configuration;
 * if (ServiceZone.REAL.equals(serviceZone)) {
 *     // 실 REAL 서비스 존에 사용 가능한 configuration 생성
 *     configuration = IapConfiguration.builder(context)
 *             .setAppKey("real appKey")
 *             .setStoreCode("storeCode")
 *             .setPurchasesUpdatedListener(purchasesUpdatedListener)
 *             .setServiceZone(serviceZone)
 *             .setExternalPaymentEnabled(false)
 *             .build();
 * } else {
 *     // 개발 REAL 외 다른 서비스 존에 사용 가능한 configuration 생성
 *     configuration = IapConfiguration.builder(context)
 *             .setAppKey("other appKey")
 *             .setStoreCode("storeCode")
 *             .setPurchasesUpdatedListener(purchasesUpdatedListener)
 *             .setServiceZone(serviceZone)
 *             .setExternalPaymentEnabled(false)
 *             .build();
 * }
 * }</pre>
 *
 * @see ServiceZone
 */
@SuppressWarnings("WeakerAccess")
public class IapConfiguration {

    /**
     * These keys name the fields in toJsonObject(). Context and the listener are never serialized.
     */
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_SERVICE_ZONE = "serviceZone";
    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_ENABLE_EXTERNAL_PAYMENT = "enableExternalPayment";

    @NonNull
    private final Context context;
    @NonNull
    private final String appKey;
    @NonNull
    private final String storeCode;
    @NonNull
    private final PurchaseUpdates.ProductsCallback purchasesUpdatedListener;
    @NonNull
    private final ServiceZone serviceZone;
    private final boolean externalPaymentEnabled;

    /**
     * 새로운 {@link IapConfiguration IapConfiguration.Builder}를 생성한다.
     * @param context Context 객체
     * @return Builder 객체
     */
    @NonNull
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * appKey를 반환한다.
     * @return appKey
     * @see Builder#setAppKey(String)
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Context 객체를 반환한다.
     * @return Context 객체
     * @see Builder#Builder(Context)
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    /**
     * 구매 업데이트 Listener를 반환한다.
     * @return 구매 업데이트 Listener.
     * @see Builder#setPurchasesUpdatedListener(PurchaseUpdates.ProductsCallback) 
     */
    @NonNull
    public PurchaseUpdates.ProductsCallback getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    /**
     * ServiceZone에 대한 정보를 반환한다.
     * @return {@link ServiceZone} 객체
     * @see Builder#setServiceZone(ServiceZone)
     */
    @NonNull
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * storeCode 값을 반환한다.
     * @return storeCode
     * @see Builder#setStoreCode(String)
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * 외부 결제 사용 여부를 반환한다.
     * @return 외부 결제 사용 여부
     * @see Builder#setExternalPaymentEnabled(boolean)
     */
    public boolean isExternalPaymentEnabled() {
        return externalPaymentEnabled;

    }

    /**
     * 객체의 정보를 JSON 형식으로 변환한다.
     *
     * @return json형식인 객체의 정보
     * @throws JSONException JSON 변환 오류.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values. All four fields here are non-null once build() has passed, so
        // every key is always present.
        return new JSONObject()
                .putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.getName())
                .putOpt(KEY_ENABLE_EXTERNAL_PAYMENT, externalPaymentEnabled);
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환 후 출력 형식을 지정하여 문자열로 반환한다.
     *
     * @return JSON 형식의 문자열
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            // The argument 2 indents nested JSON by two spaces. On a JSONException the error is
            // printed and null is returned, not thrown.
            return toJsonObject().toString(2);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * 객체의 정보를 JSON 형식으로 변환 후 JSON 형식의 문자열로 반환한다.
     *
     * @return JSON 형식의 문자열
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // If JSON conversion fails, this prints "IapConfiguration: null" rather than throwing.
        return "IapConfiguration: " + toPrettyJsonString();
    }

    /**
     * Fields are copied by value, so setter calls on the same Builder after build() do not change
     * this instance.
     */
    private IapConfiguration(@NonNull Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.storeCode = builder.storeCode;
        this.purchasesUpdatedListener = builder.purchasesUpdatedListener;
        this.serviceZone = builder.serviceZone;
        this.externalPaymentEnabled = builder.externalPaymentEnabled;
    }

    /**
     * {@link IapConfiguration} 객체를 생성하는 데 사용된다.
     */
    public static class Builder {

        private final Context context;

        private String appKey;
        private String storeCode;
        private PurchaseUpdates.ProductsCallback purchasesUpdatedListener;
        private ServiceZone serviceZone;
        private boolean externalPaymentEnabled;

        private Builder(@NonNull Context context) {
            this.context = context;
            // Defaults: REAL zone and external payment off. These apply when the matching setters
            // are never called.
            this.serviceZone = ServiceZone.REAL;
            this.externalPaymentEnabled = false;
        }

        /**
         * 인앱결제 설정 정보를 이용하여 {@link IapConfiguration} 객체를 생성하여 반환한다.
         *
         * @return {@link IapConfiguration Iap 설정 정보}.
         */
        public IapConfiguration build() {
            // The checks run in this order, so only the first missing value is reported. The
            // context field is final but is still null-checked because the constructor does not
            // check it.
            Preconditions.checkNotNull(context, "Context cannot be null or empty.");
            // checkNotEmpty rejects both null and "". checkNotNull only rejects null.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            // This can only fail if setServiceZone was called with null, because the constructor
            // sets REAL.
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            return new IapConfiguration(this);
        }

        /**
         * appKey를 입력받아 설정한다.
         *
         * @param appKey 설정할 appKey
         * @return {@link Builder Builder} 객체
         */
        public Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 외부 결제 사용 여부를 설정한다.
         * 기본값은 <code>false</code> 이다.
         *
         * @param externalPaymentEnabled 외부 결제 사용 여부
         * @return {@link Builder Builder} 객체
         */
        public Builder setExternalPaymentEnabled(boolean externalPaymentEnabled) {
            this.externalPaymentEnabled = externalPaymentEnabled;
            return this;
        }

        /**
         * 구매 업데이트 결과를 위한 리스너를 설정한다.
         *
         * @param listener {@link PurchaseUpdates.ProductsCallback purchasesUpdatedListener}
         * @return {@link Builder Builder} 객체
         */
        public Builder setPurchasesUpdatedListener(@NonNull PurchaseUpdates.ProductsCallback listener) {
            this.purchasesUpdatedListener = listener;
            return this;
        }

        /**
         * 연동할 {@link ServiceZone ServiceZone} 을 설정한다.
         *
         * @param serviceZone 사용할 서비스 존
         * @return {@link Builder Builder} 객체
         */
        public Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * storeCode를 입력받아 설정한다.
         *
         * @param storeCode 설정할 storeCode
         * @return {@link Builder Builder} 객체
         */
        public Builder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

    }
}
