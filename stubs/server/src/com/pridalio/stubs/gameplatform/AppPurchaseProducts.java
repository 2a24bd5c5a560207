package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in part: the products that the game platform console holds for one app (each sold in one
 * store under its store item id, with an item sequence, a type and an active flag).
 * {@link LaunchingApp#purchaseProducts()} gives it; {@link PurchaseHandler} answers from it.
 */
public final class AppPurchaseProducts {
    private final List<JsonObject> products = new ArrayList<>();

    /** A console product of {@code storeCode}, sold in that store as {@code marketItemId}. */
    public synchronized AppPurchaseProducts add(String storeCode, String gamebaseProductId, String marketItemId,
                                                String productType, String productName, boolean active) {
        JsonObject product = new JsonObject();
        product.addProperty("storeCode", storeCode);
        product.addProperty("gamebaseProductId", gamebaseProductId);
        product.addProperty("marketItemId", marketItemId);
        product.addProperty("itemSeq", 1000L + products.size());
        product.addProperty("productType", productType);
        product.addProperty("productName", productName);
        product.addProperty("isActive", active);
        products.add(product);
        return this;
    }

    /** The products of {@code storeCode}, in the order they were added. */
    synchronized List<JsonObject> of(String storeCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products) {
            if (product.get("storeCode").getAsString().equalsIgnoreCase(storeCode)) {
                list.add(product.deepCopy());
            }
        }
        return list;
    }
}
