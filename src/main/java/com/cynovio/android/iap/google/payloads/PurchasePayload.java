package com.cynovio.android.iap.google.payloads;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상품 페이로드 기본 클래스
 */
public abstract class PurchasePayload {
    /**
     * Both toJsonObject and the JSON constructor use these keys, so the base fields read back what
     * was written.
     */
    private static final String productTypeKey = "productType";
    private static final String userIdKey = "userId";

    @NonNull
    private final String productType;
    @NonNull
    private final String userId;

    PurchasePayload(@NonNull String productType, @NonNull String userId) {
        this.productType = productType;
        this.userId = userId;
    }

    /**
     * 상품 타입을 가져온다.
     *
     * @return 상품 타입
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * 사용자 ID를 가져온다.
     *
     * @return 사용자 ID
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * JSONObject 형태로 반환한다.
     *
     * @return JSONObject 객체
     * @throws JSONException JSONException JSON 파싱 중 예외가 발생한 경우
     */
    @CallSuper
    @NonNull
    protected JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values. Subclasses must call this through super (CallSuper) and then
        // add their own keys.
        return new JSONObject()
                .putOpt(productTypeKey, productType)
                .putOpt(userIdKey, userId);
    }

    /**
     * Json 문자열로 반환한다.
     *
     * @return Json 문자열
     */
    @Nullable
    public String toPrettyJsonString() {
        try {
            // Indents each level by 2 spaces. toString uses this form.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            // JSON errors are printed and turned into null rather than thrown.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Json 문자열로 반환한다.
     *
     * @return Json 문자열
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws JSONException if "productType" or "userId" is missing.
     */
    PurchasePayload(@NonNull JSONObject root) throws JSONException {
        this(
                root.getString(productTypeKey),
                root.getString(userIdKey)
        );
    }
}
