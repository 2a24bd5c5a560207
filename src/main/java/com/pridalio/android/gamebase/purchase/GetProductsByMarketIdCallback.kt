/*
 * Bridges the API answer for a market item id lookup to a suspended coroutine, giving Either.Left
 * with an exception or Either.Right with the parsed product list. The checks run in a fixed order:
 * a reported error first, then a null response, then an unsuccessful status. Only a successful
 * response is parsed.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.websocket2.ApiRequestInfo
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import arrow.core.Either
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GetProductsByMarketIdCallback(
    private val marketItemId: String,
    private val continuation: Continuation<Either<GamebaseException?, List<GamebasePurchase.GamebaseProduct>?>>,
    private val request: GetProductsByMarketIdRequest,
) : ApiCallback {

    override fun onResult(requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?) {
        Logger.v("GamebasePurchase", "getProductsWithMarketItemIdRequest($marketItemId) : $response")

        if (ExceptionChecker.isError(exception)) {
            continuation.resume(Either.Left(exception))
            return
        }

        if (response == null) {
            continuation.resume(Either.Left(ApiErrors.nullResponseException()))
            return
        }

        if (response.isSuccessful().not()) {
            continuation.resume(
                Either.Left(response.createException(GamebasePurchase::class.java.name, request.apiId))
            )
            return
        }

        // When parsing yields null, Right carries null rather than an empty list, so callers must
        // handle both a null and an empty result.
        val productListResponse = GamebasePurchase.GamebaseProductListResponse.fromJson(response.toString())
        continuation.resume(Either.Right(productListResponse?.products))
    }
}
