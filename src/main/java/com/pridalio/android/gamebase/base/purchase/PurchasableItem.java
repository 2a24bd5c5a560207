package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.util.StringUtils;

/**
 * A store item as described in JSON and read through from().
 */
public class PurchasableItem extends ValueObject {
    // Gamebase 에서 사용하는 Product Id
    @Nullable public String gamebaseProductId;

    // 각 스토어에서 사용하는 Product Id
    @NonNull
    public String marketItemId;

    // 상품 타입
    @NonNull
    public String productType;

    // Item 활성화여부
    public boolean isActive;

    // Item Name
    @Nullable
    public String itemName;

    // Item 구분값
    public long itemSeq;

    // 가격
    public float price;

    // 가격 표시 문자열
    @Nullable
    public String localizedPrice;

    // 게임사 현지화제목
    @Nullable
    public String  localizedTitle;

    // 게임사 현지화설명
    @Nullable
    public String localizedDescription;

    // 가격 통화 단위 코드 (KRW 등)
    @Nullable
    public String currency;

    /**
     * Json String 으로 변환된 객체를 기존 객체로 변환한다.
     */
    public static PurchasableItem from(@Nullable String itemAsJson) {
        // Null or empty input and any parse failure return null instead of throwing, so callers
        // must check for null.
        if (StringUtils.isNullOrEmpty(itemAsJson)) {
            return null;
        }

        try {
            return ValueObject.fromJson(itemAsJson, PurchasableItem.class);
        } catch (Exception e) {
            return null;
        }
    }
}
