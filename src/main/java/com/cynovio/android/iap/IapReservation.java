/*
 * An immutable description of a payment reservation, built through IapReservationBuilder. build()
 * checks that product type, product ID, payment sequence, user ID and access token are non-empty,
 * then calls the private constructor, which copies the extras map. reservationTime is carried but
 * neither checked nor serialized. toJsonObject writes the payment sequence under the key
 * paymentSeq. The JSON helpers return null on failure without logging anything.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.Preconditions;

public class IapReservation {
    @NonNull
    private final String productType;
    @NonNull
    private final String productId;
    @NonNull
    private final String paymentSequence;
    @NonNull
    private final String userId;
    /**
     * Defaults to 0 when setReservationTime is never called, and it is absent from the JSON
     * output.
     */
    private final long reservationTime;
    @NonNull
    private final String accessToken;
    /**
     * Not final, but assigned only in the constructor; it stays null when no extras were given.
     */
    @Nullable
    private Map<String, Object> extras;

    public static IapReservationBuilder newBuilder() {
        return new IapReservationBuilder();
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the internal copy itself, so a caller that modifies the returned map changes this
     * reservation's extras.
     */
    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    public long getReservationTime() {
        return reservationTime;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * IapReservation를 {@code JSONObject}로 변환합니다.
     *
     * <p>Key | 설명
     * |:-|:-|
     * {@code productType} | 예약하려는 상품 타입
     * {@code productId} | 예약하려는 상품 ID
     * {@code paymentSeq} | 예약하려는 결제 시퀀스
     * {@code userId} | 예약하려는 상품의 사용자 ID
     * {@code accessToken} | 예약하려는 결제의 액세스 토큰
     * {@code extras} | 예약하려는 결제의 추가 정보
     *
     * @return {@link IapReservation}의 정보가 담겨있는 {@code JSONObject}
     * @throws JSONException JSON 변환 중 발생한 예외
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt omits extras when they are null, and reservationTime is not written at all.
        return new JSONObject()
                .putOpt("productType", productType)
                .putOpt("productId", productId)
                .putOpt("paymentSeq", paymentSequence)
                .putOpt("userId", userId)
                .putOpt("accessToken", accessToken)
                .putOpt("extras", extras);
    }

    /**
     * IapReservation를 JSON 형식으로 변환합니다.
     *
     * @return JSON 형식으로 변환 된 {@link IapReservation}, 실패 시 {@code null}
     */
    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // Unlike the other model classes, this drops the exception without printing a stack
            // trace.
            return null;
        }
    }

    /**
     * IapReservation를 JSON 형식의 문자열로 변환합니다.
     *
     * @return JSON 형식의 문자열로 변환 된 {@link IapReservation}, 실패 시 {@code null}
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "IapReservation: " + toPrettyJson();
    }

    /**
     * Takes plain values instead of the builder, so all validation has already happened in build()
     * before this runs.
     */
    private IapReservation(@NonNull String productType, @NonNull String productId, @NonNull String paymentSequence,
                           @NonNull String userId, long reservationTime, @NonNull String accessToken,
                           @Nullable Map<String, Object> extras) {
        this.productType = productType;
        this.productId = productId;
        this.paymentSequence = paymentSequence;
        this.userId = userId;
        this.reservationTime = reservationTime;
        this.accessToken = accessToken;
        // A shallow copy: later changes to the builder's map or the caller's map do not reach this
        // instance, but the value objects themselves are shared.
        if (extras != null) {
            this.extras = new HashMap<>(extras);
        }
    }

    public static class IapReservationBuilder {
        @Nullable
        private String productType;
        @Nullable
        private String productId;
        @Nullable
        private String paymentSequence;
        @Nullable
        private String userId;
        @Nullable
        private String accessToken;
        /**
         * Package-private and primitive, so it defaults to 0 and can also be set directly from
         * other classes in this package.
         */
        long reservationTime;
        @Nullable
        private Map<String, Object> extras;

        private IapReservationBuilder() {
        }

        /**
         * Validation runs on every call, so a builder that fails can be corrected and built again.
         * Each build gets its own copy of extras.
         */
        public IapReservation build() {
            Preconditions.checkNotNullOrEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotNullOrEmpty(accessToken, "Access token cannot be null or empty.");

            return new IapReservation(productType, productId, paymentSequence, userId, reservationTime, accessToken, extras);
        }

        public IapReservationBuilder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;

            return this;
        }

        /**
         * Stores only the reference, and the copy is taken when build() runs, so changes made to
         * the map before build() are included.
         */
        public IapReservationBuilder setExtras(@Nullable Map<String, Object> extras) {
            this.extras = extras;

            return this;
        }

        public IapReservationBuilder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;

            return this;
        }

        public IapReservationBuilder setProductId(@NonNull String productId) {
            this.productId = productId;

            return this;
        }

        public IapReservationBuilder setProductType(@NonNull String productType) {
            this.productType = productType;

            return this;
        }

        public IapReservationBuilder setReservationTime(long reservationTime) {
            this.reservationTime = reservationTime;

            return this;
        }

        public IapReservationBuilder setUserId(@NonNull String userId) {
            this.userId = userId;

            return this;
        }
    }
}
