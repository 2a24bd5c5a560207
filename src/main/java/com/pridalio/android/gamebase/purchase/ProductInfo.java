/*
 * Exposes three product identifiers for reading; the product id and user id can also be
 * reassigned.
 */
package com.pridalio.android.gamebase.purchase;

public interface ProductInfo {
    String getMarketItemId();
    String getGamebaseProductId();
    String getUserId();

    void setGamebaseProductId(String productId);
    void setUserId(String userId);
}
