package com.cynovio.android.iap.google.legacy;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consumable payload that takes its price from the legacy keys "priceMicros" and "currency", not
 * the keys UnreservedPurchasePayload writes.
 */
class LegacyPricedConsumablePayload extends LegacyConsumablePayload {
    /**
     * 생성자.
     *
     * @param payload Base64 인코딩된 인앱결재 요청 페이로드
     * @throws JSONException JSON 파싱 중 예외가 발생한 경우
     */
    public LegacyPricedConsumablePayload(@NonNull String payload) throws JSONException {
        // Decodes Base64 without line wraps, then parses the bytes as one JSON object.
        this(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))));
    }

    /**
     * 생성자.
     *
     * @param root JSON 페이로드의 root JSONObject
     * @throws JSONException JSONException JSON 파싱 중 예외가 발생한 경우
     */
    private LegacyPricedConsumablePayload(@NonNull JSONObject root) throws JSONException {
        // Both price values are read before the parent runs, so a missing "priceMicros" or
        // "currency" throws JSONException first.
        super(
                root,
                root.getLong("priceMicros"),
                root.getString("currency")
        );
    }
}
