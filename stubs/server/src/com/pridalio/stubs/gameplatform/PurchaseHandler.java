package com.pridalio.stubs.gameplatform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in part: the "purchase" product of the game platform server, written from the client's
 * requests (purchase/PurchaseRequests.kt: parameters appId, storeCode, userId and the api's own key)
 * and the replies it reads (GetProductsCallback, GetProductCallback, GetProductsByMarketIdCallback:
 * "products" / "invalidProducts" / "product" beside the header). Answers from the app's console
 * products ({@link AppPurchaseProducts}) of the request's store:
 * <ul>
 *   <li>getProducts: the active products as "products", the inactive ones as "invalidProducts";</li>
 *   <li>getProduct: the product with the "gamebaseProductId", or none ("product" left out);</li>
 *   <li>getProductsWithMarketItemId: the products sold under the "marketItemId".</li>
 * </ul>
 * Unknown app: failure {@link LaunchingHandler#UNKNOWN_APP}; no storeCode: failure
 * {@link LaunchingHandler#INVALID_PARAMETER}.
 */
public final class PurchaseHandler implements RequestHandler {

    public static final String PRODUCT_ID = "purchase";
    public static final String GET_PRODUCTS = "getProducts";
    public static final String GET_PRODUCT = "getProduct";
    public static final String GET_PRODUCTS_WITH_MARKET_ITEM_ID = "getProductsWithMarketItemId";
    public static final String[] API_IDS = {GET_PRODUCTS, GET_PRODUCT, GET_PRODUCTS_WITH_MARKET_ITEM_ID};

    private final Map<String, LaunchingApp> apps;

    PurchaseHandler(Map<String, LaunchingApp> apps) {
        this.apps = apps;
    }

    @Override
    public PlatformResponse handle(PlatformRequest request) {
        String appId = request.parameter("appId");
        LaunchingApp app = appId == null ? null : apps.get(appId);
        if (app == null) {
            return PlatformResponse.failure(LaunchingHandler.UNKNOWN_APP, "Unknown app: " + appId);
        }
        String storeCode = request.parameter("storeCode");
        if (storeCode == null || storeCode.isEmpty()) {
            return PlatformResponse.failure(LaunchingHandler.INVALID_PARAMETER, "storeCode is required.");
        }
        List<JsonObject> products = app.purchaseProducts().of(storeCode);
        switch (request.getApiId()) {
            case GET_PRODUCT: {
                PlatformResponse response = PlatformResponse.success();
                for (JsonObject product : products) {
                    if (product.get("gamebaseProductId").getAsString().equals(request.parameter("gamebaseProductId"))) {
                        response.field("product", product);
                        break;
                    }
                }
                return response;
            }
            case GET_PRODUCTS_WITH_MARKET_ITEM_ID: {
                JsonArray list = new JsonArray();
                for (JsonObject product : products) {
                    if (product.get("marketItemId").getAsString().equals(request.parameter("marketItemId"))) {
                        list.add(product);
                    }
                }
                return PlatformResponse.success().field("products", list);
            }
            default: {
                JsonArray valid = new JsonArray();
                JsonArray invalid = new JsonArray();
                for (JsonObject product : products) {
                    (product.get("isActive").getAsBoolean() ? valid : invalid).add(product);
                }
                return PlatformResponse.success().field("products", valid).field("invalidProducts", invalid);
            }
        }
    }
}
