package com.cynovio.android.iap.google.payloads;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사전 결제를 한 상품 결제건의 페이로드
 */
public class ReservedPurchasePayload extends PurchasePayload {
    /**
     * These key names are used both to parse the payload and to write toJsonObject.
     */
    private static final String appKeyName = "appKey";
    private static final String paymentSeqName = "paymentSeq";

    @NonNull
    private final String appKey;
    @NonNull
    private final String paymentSeq;

    /**
     * 사전 결제건 payload 생성자.
     *
     * @param payload Base64 인코딩된 인앱결재 요청 페이로드
     * @throws JSONException JSON 파싱 중 예외가 발생한 경우
     */
    ReservedPurchasePayload(@NonNull String payload) throws JSONException {
        // Base64 without line wraps, then JSON. The root must hold productType, userId, appKey and
        // paymentSeq, or JSONException is thrown.
        this(new JSONObject(new String(Base64.decode(payload, Base64.NO_WRAP))));
    }

    @NonNull
    @Override
    protected JSONObject toJsonObject() throws JSONException {
        // The output holds all four fields: the base two plus appKey and paymentSeq.
        return super.toJsonObject()
                .putOpt(appKeyName, appKey)
                .putOpt(paymentSeqName, paymentSeq);
    }

    /**
     * Gets App Key.
     *
     * @return App Key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets Payment sequence.
     *
     * @return Payment sequence
     */
    @NonNull
    public String getPaymentSeq() {
        return paymentSeq;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toPrettyJsonString();
    }

    /**
     * Base fields are read first. A missing appKey or paymentSeq throws after that.
     */
    private ReservedPurchasePayload(@NonNull JSONObject root) throws JSONException {
        super(root);
        this.appKey = root.getString(appKeyName);
        this.paymentSeq = root.getString(paymentSeqName);
    }
}
