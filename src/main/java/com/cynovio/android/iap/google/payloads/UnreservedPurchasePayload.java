package com.cynovio.android.iap.google.payloads;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사전 결제 하지 않은 상품 결제건의 페이로드
 */
public class UnreservedPurchasePayload extends PurchasePayload {
    /**
     * Legacy payloads use "priceMicros" and "currency" instead, and LegacyPricedConsumablePayload
     * reads those.
     */
    private static final String priceAmountMicrosKey = "priceAmountMicros";
    private static final String priceCurrencyCodeKey = "priceCurrencyCode";

    /**
     * Price in micros, one millionth of a currency unit: 1,990,000 means 1.99.
     */
    private final long priceAmountMicros;
    @NonNull
    private final String priceCurrencyCode;

    /**
     * 생성자.
     *
     * @param productType       상품 타입
     * @param priceAmountMicros 상품 결제 금액
     * @param priceCurrencyCode 결제 시 결제 화폐 코드
     * @param userId            사용자 식별자
     */
    protected UnreservedPurchasePayload(@NonNull String productType, long priceAmountMicros, @NonNull String priceCurrencyCode, @NonNull String userId) {
        super(productType, userId);
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @NonNull
    @Override
    protected JSONObject toJsonObject() throws JSONException {
        // The price is written as a JSON number. The output holds productType, userId,
        // priceAmountMicros and priceCurrencyCode.
        return super.toJsonObject()
                .putOpt(priceAmountMicrosKey, priceAmountMicros)
                .putOpt(priceCurrencyCodeKey, priceCurrencyCode);
    }

    /**
     * 상품 구매 금액을 가져온다.
     *
     * @return 상품 구매 금액
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * 상품 구매 화폐 코드를 가져온다.
     *
     * @return 통화 코드
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "UnreservedPurchasePayload: " + toPrettyJsonString();
    }

    private UnreservedPurchasePayload(@NonNull JSONObject root) throws JSONException {
        super(root);
        // getLong accepts a number or a numeric string and throws JSONException for anything else.
        this.priceAmountMicros = root.getLong(priceAmountMicrosKey);
        this.priceCurrencyCode = root.getString(priceCurrencyCodeKey);
    }

    UnreservedPurchasePayload(@NonNull String payload) throws JSONException {
        // Base64 without line wraps, then JSON. All four keys are required.
        this(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))));
    }
}
