package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.ApiRequest

/**
 * Purchase requests to the Gamebase server ("purchase" product): the products of the IAP console
 * for the current store, as in the other Gamebase requests.
 */
open class PurchaseApiRequest(apiId: String, userId: String?) : ApiRequest(
    PRODUCT_ID,
    apiId,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    null,
    TIMEOUT
) {
    init {
        putParameter("appId", GamebaseSystemInfo.getInstance().appId)
        GamebaseSystemInfo.getInstance().storeCode?.let { putParameter("storeCode", it) }
        userId?.let { putParameter("userId", it) }
    }

    companion object {
        const val PRODUCT_ID = "purchase"
        private const val TIMEOUT = 10
    }
}

/** Every product of the store; the answer holds "products" and "invalidProducts". */
class GetProductsRequest(userId: String?) : PurchaseApiRequest("getProducts", userId)

/** One product by its Gamebase product id; the answer holds "product". */
class GetProductRequest(userId: String?, gamebaseProductId: String) : PurchaseApiRequest("getProduct", userId) {
    init {
        putParameter("gamebaseProductId", gamebaseProductId)
    }
}

/** The products sold under one store item id; the answer holds "products". */
class GetProductsByMarketIdRequest(userId: String?, marketItemId: String) :
    PurchaseApiRequest("getProductsWithMarketItemId", userId) {
    init {
        putParameter("marketItemId", marketItemId)
    }
}
