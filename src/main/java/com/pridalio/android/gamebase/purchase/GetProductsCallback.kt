/*
 * Resumes a suspended coroutine with the product list returned by the API, packed as a Pair of
 * products and exception rather than an Either. An error, a null response or an unsuccessful
 * status resumes with a null list and the exception. On success, the parsed lists are combined
 * according to the requested RequestItemType.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetProductsCallback(
    private val type: GamebasePurchase.RequestItemType,
    private val continuation: Continuation<Pair<List<GamebasePurchase.GamebaseProduct>?, GamebaseException?>>,
    private val request: GetProductsRequest,
) : ApiCallback {

    override fun onResult(requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?) {
        Logger.v("GamebasePurchase", "getGamebaseProducts($type) : $response")

        if (ExceptionChecker.isError(exception)) {
            continuation.resume(Pair(null, exception))
            return
        }

        if (response == null) {
            continuation.resume(Pair(null, ApiErrors.nullResponseException()))
            return
        }

        if (response.isSuccessful().not()) {
            continuation.resume(
                Pair(null, response.createException(GamebasePurchase::class.java.name, request.apiId))
            )
            return
        }

        val productListResponse = GamebasePurchase.GamebaseProductListResponse.fromJson(response.toString())

        // ONLY_VALID keeps just products, while ALL appends invalidProducts after them, so 3 valid
        // and 2 invalid give 5 items, valid first. A null parse result or a missing list becomes
        // empty through orEmpty, never null.
        val products = when (type) {
            GamebasePurchase.RequestItemType.ONLY_VALID -> {
                productListResponse?.products.orEmpty()
            }
            GamebasePurchase.RequestItemType.ALL -> {
                productListResponse?.products.orEmpty() + productListResponse?.invalidProducts.orEmpty()
            }
        }
        // The exception passed on here is the one ExceptionChecker.isError did not flag, so it can
        // be non-null alongside a list.
        continuation.resume(Pair(products, exception))
    }
}
