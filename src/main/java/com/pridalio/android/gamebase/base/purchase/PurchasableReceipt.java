package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.purchase.ProductInfo;
import com.pridalio.android.gamebase.util.StringUtils;

/**
 * 구매 완료 이후의 정보를 표현하는 클래스
 */
public class PurchasableReceipt extends ValueObject implements ProductInfo {

    // Gamebase 에서 사용하는 Product Id
    @Nullable
    public String gamebaseProductId;

    // 각 스토어에서 사용하는 인 product id
    @NonNull
    public String marketItemId;

    // 상품 타입
    @NonNull
    public String productType;

    // 사용자의 Gamebase User Id
    @NonNull
    public String userId;

    // 가격
    public float price;

    // 가격 통화 단위 코드
    @NonNull
    public String currency;

    // 주문번호
    @NonNull
    public String paymentSeq;

    // 주문번호
    @Nullable
    public String paymentId;

    // 구독 상품의 원 주문번호
    @Nullable
    public String originalPaymentId;

    // 아이템 구분자
    public long itemSeq;

    @Nullable
    public String payload;

    // 주문한 스토어 코드
    @NonNull
    public String storeCode;

    // 구독상품을 구매한 토큰
    @Nullable
    public String purchaseToken;

    // 구독상품의 마지막 만료시간
    public long expiryTime;

    // 상품 구매 시간
    public long purchaseTime;

    // 구매 유형
    @Nullable
    public String purchaseType;

    /**
     * Null or empty input and any parse failure return null instead of throwing, so callers must
     * check for null.
     */
    public static PurchasableReceipt from(@Nullable String itemAsJson) {
        if (StringUtils.isNullOrEmpty(itemAsJson)) {
            return null;
        }

        try {
            return ValueObject.fromJson(itemAsJson, PurchasableReceipt.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Through ProductInfo, gamebaseProductId and userId can be read and replaced, while
     * marketItemId is only read.
     */
    @Nullable
    @Override
    public String getGamebaseProductId() {
        return gamebaseProductId;
    }

    @Override
    public void setGamebaseProductId(@Nullable String gamebaseProductId) {
        this.gamebaseProductId = gamebaseProductId;
    }

    @NonNull
    @Override
    public String getMarketItemId() {
        return marketItemId;
    }

    @NonNull
    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }
}
