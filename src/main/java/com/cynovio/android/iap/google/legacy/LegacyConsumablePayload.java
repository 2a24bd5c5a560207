package com.cynovio.android.iap.google.legacy;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.google.payloads.UnreservedPurchasePayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 소모형 상품 구매 페이로드
 */
class LegacyConsumablePayload extends UnreservedPurchasePayload {
    /**
     * 생성자.
     *
     * @param payload          Base64 인코딩된 페이로드
     * @param priceAmountMicros 상품 금액
     * @param priceCurrencyCode 상품 통화 코드
     * @throws JSONException JSONException JSON 파싱 중 예외가 발생한 경우
     */
    LegacyConsumablePayload(@NonNull String payload, long priceAmountMicros, @NonNull String priceCurrencyCode)
            throws JSONException {
        // Same decode path as the other payload constructors, but the price comes from the caller,
        // not from the payload.
        this(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))), priceAmountMicros, priceCurrencyCode);
    }

    /**
     * 생성자.
     *
     * @param root             JSON 페이로드의 root JSONObject
     * @param priceAmountMicros 상품 금액
     * @param priceCurrencyCode 상품 통화 코드
     * @throws JSONException JSON 파싱 중 예외가 발생한 경우
     */
    LegacyConsumablePayload(@NonNull JSONObject root, long priceAmountMicros, @NonNull String priceCurrencyCode)
            throws JSONException {
        // Only the nested "userSession" object is read here. A missing "userSession" or "userId"
        // throws JSONException.
        this(priceAmountMicros,
                priceCurrencyCode,
                new UserSession(root.getJSONObject("userSession")));
    }

    private LegacyConsumablePayload(long priceAmountMicros, @NonNull String priceCurrencyCode, @NonNull UserSession userSession) {
        // The product type is always "CONSUMABLE" for this class and its subclass.
        super(
                "CONSUMABLE",
                priceAmountMicros,
                priceCurrencyCode,
                userSession.getUserId()
        );
    }

    /**
     * Holds the nested user session object. Only "userId" is read from it.
     */
    private static class UserSession {
        @NonNull
        private final String userId;

        UserSession(@NonNull JSONObject root) throws JSONException {
            userId = root.getString("userId");
        }

        @NonNull
        String getUserId() {
            return userId;
        }
    }
}
