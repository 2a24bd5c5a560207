package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobill 구입 영수증 데이터.
 */
public class Purchase {
    private static final String channelKey = "channel";
    private static final String appIdKey = "appId";
    private static final String marketIdKey = "marketId";
    private static final String userIdKey = "userId";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String productIdKey = "productId";
    private static final String productSeqKey = "productSeq";
    private static final String productTypeKey = "productType";
    private static final String paymentIdKey = "paymentId";
    private static final String originalPaymentIdKey = "originalPaymentId";
    private static final String linkedPaymentIdKey = "linkedPaymentId";
    private static final String accessTokenKey = "accessToken";
    private static final String priceKey = "price";
    private static final String currencyKey = "currency";
    private static final String specialPurchaseTypeKey = "specialPurchaseType";
    private static final String purchaseTimeMillisKey = "purchaseTimeMillis";
    private static final String expiryTimeMillisKey = "expiryTimeMillis";
    private static final String developerPayloadKey = "developerPayload";

    /**
     * Keys with dedicated getters. getExtraFields skips these and returns everything else.
     */
    private static final List<String> knownKeys = Arrays.asList(
            channelKey, appIdKey, marketIdKey, userIdKey, paymentSeqKey, productIdKey, productSeqKey, productTypeKey,
            paymentIdKey, originalPaymentIdKey, linkedPaymentIdKey, accessTokenKey, priceKey, currencyKey,
            specialPurchaseTypeKey, purchaseTimeMillisKey, expiryTimeMillisKey, developerPayloadKey);

    @NonNull
    private final String jsonString;
    @NonNull
    private final JSONObject json;

    /**
     * Throws JSONException if the string is not a JSON object.
     */
    Purchase(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * jsonString is captured here, while the JSONObject is kept by reference. equals and hashCode
     * use the captured string.
     */
    Purchase(@NonNull JSONObject json) {
        this.jsonString = json.toString();
        this.json = json;
    }

    /**
     * Access token을 반환한다. 값이 없으면 null.
     */
    @Nullable
    public String getAccessToken() {
        // Missing key and JSON null both give null, not the text "null".
        return json.isNull(accessTokenKey) ? null : json.optString(accessTokenKey, null);
    }

    /**
     * 개발자가 지정한 정보를 반환한다.
     * @return 개발자payload
     */
    @Nullable
    public String getDeveloperPayload() {
        return json.isNull(developerPayloadKey) ? null : json.optString(developerPayloadKey, null);
    }

    /**
     * 만료 일시
     * @return 만료 일시
     */
    public long getExpiryTimeMillis() {
        // Returns 0 when the key is missing or null, so 0 means no expiry value.
        return json.isNull(expiryTimeMillisKey) ? 0 : json.optLong(expiryTimeMillisKey, 0);
    }

    /**
     * 알려진 키 이외의 추가 필드를 반환한다.
     * @return 추가 필드. 없는 경우 null
     * @throws JSONException - Json 파싱 오류
     */
    @Nullable
    public Map<String, String> getExtraFields() throws JSONException {
        // Stays null until the first unknown key, so a purchase with only known keys returns null,
        // not an empty map.
        Map<String, String> fields = null;
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            if (knownKeys.contains(key)) {
                continue;
            }
            if (fields == null) {
                fields = new HashMap<>();
            }
            // Non-string values are stored as their string form.
            fields.put(key, json.getString(key));
        }
        return fields;
    }

    /**
     * 연계 결제 번호.
     * @return 연계된 결제건에 대한 번호.
     */
    @Nullable
    public String getLinkedPaymentId() {
        return json.isNull(linkedPaymentIdKey) ? null : json.optString(linkedPaymentIdKey, null);
    }

    /**
     * 원 결제 번호.
     * @return 원 결제 번호.
     */
    @Nullable
    public String getOriginalPaymentId() {
        return json.isNull(originalPaymentIdKey) ? null : json.optString(originalPaymentIdKey, null);
    }

    /**
     * 결제 앱 아이디.
     * @return 결제 시 사용된 앱 아이디.
     */
    @Nullable
    public String getAppId() {
        return json.isNull(appIdKey) ? null : json.optString(appIdKey, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || Purchase.class != obj.getClass()) {
            return false;
        }

        Purchase other = (Purchase) obj;
        // Equality compares the serialized text, so the same fields in a different order are not
        // equal.
        return TextUtils.equals(this.jsonString, other.jsonString);
    }

    /**
     * 결제 번호.
     * @return paymentId
     */
    @Nullable
    public String getPaymentId() {
        return json.isNull(paymentIdKey) ? null : json.optString(paymentIdKey, null);
    }

    @Override
    public int hashCode() {
        return this.jsonString.hashCode();
    }

    /**
     * 결제 시퀀스.
     * @return paymentSeq
     */
    @Nullable
    public String getPaymentSeq() {
        return json.isNull(paymentSeqKey) ? null : json.optString(paymentSeqKey, null);
    }

    /**
     * 가격설정.
     * @return 통화(KRW, USD,..)에 따른 입력된 가격 데이터 리턴.
     */
    public float getPrice() {
        // Returns 0 when missing or null. The double is narrowed to float, which can lose
        // precision on large or finely divided prices.
        return json.isNull(priceKey) ? 0 : (float) json.optDouble(priceKey, 0);
    }

    /**
     * 화폐설정.
     * @return 통화코드
     */
    @Nullable
    public String getCurrency() {
        return json.isNull(currencyKey) ? null : json.optString(currencyKey, null);
    }

    /**
     * 상품의 아이디값.
     * @return productId
     */
    @Nullable
    public String getProductId() {
        return json.isNull(productIdKey) ? null : json.optString(productIdKey, null);
    }

    /**
     * 상품의 시퀀스값.
     * @return productSeq
     */
    @Nullable
    public String getProductSeq() {
        return json.isNull(productSeqKey) ? null : json.optString(productSeqKey, null);
    }

    /**
     * 상품 타입.
     * @return 상품 타입
     */
    @Nullable
    public String getProductType() {
        return json.isNull(productTypeKey) ? null : json.optString(productTypeKey, null);
    }

    /**
     * 구매 시각.
     * @return 구매 시각의 timestamp
     */
    public long getPurchaseTimeMillis() {
        // Returns 0 when the key is missing or null.
        return json.isNull(purchaseTimeMillisKey) ? 0 : json.optLong(purchaseTimeMillisKey, 0);
    }

    /**
     * 특수 구매 타입.
     * @return "Sandbox" 값은 "Test"로 변경하여 리턴
     */
    @Nullable
    public String getSpecialPurchaseType() {
        String specialType = json.isNull(specialPurchaseTypeKey) ? null : json.optString(specialPurchaseTypeKey, null);
        // Compared case-insensitively. "Sandbox" in any case becomes "Test"; other values and null
        // pass through unchanged.
        return "Sandbox".equalsIgnoreCase(specialType) ? "Test" : specialType;
    }

    /**
     * 스토어 아이디값.
     * @return marketId
     */
    @Nullable
    public String getMarketId() {
        return json.isNull(marketIdKey) ? null : json.optString(marketIdKey, null);
    }

    /**
     * 사용자 아이디값.
     * @return 결제를 진행한 사용자 아이디값.
     */
    @Nullable
    public String getUserId() {
        return json.isNull(userIdKey) ? null : json.optString(userIdKey, null);
    }

    /**
     * @param indent 들여쓰기 공백 수
     * @return json 형태의 내용을 문자열로 return.
     */
    @Nullable
    public String toJsonString(int indent) {
        // Returns null if serialization fails.
        try {
            return json.toString(indent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "MobillPurchase: " + jsonString;
    }
}
