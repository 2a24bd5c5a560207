package com.pridalio.android.gamebase.purchase

import api.ApiRequestInfo
import apierror.ApiErrors
import purchaseapi.GetProductsByMarketIdRequest
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.device.Either
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Reports failure as Left and success as Right. Each branch resumes the continuation once and
 * returns.
 */
internal class GetProductsByMarketIdCallback(
    private val marketItemId: String,
    private val continuation: Continuation<Either<GamebaseException?, List<GamebasePurchase.GamebaseProduct>?>>,
    private val request: GetProductsByMarketIdRequest,
) : ApiCallback {

    override fun onResponse(requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?) {
        Logger.v("GamebasePurchase", "getProductsWithMarketItemIdRequest($marketItemId) : $response")

        // The exception is checked before the response, so an error exception wins even if a
        // response exists.
        if (ExceptionChecker.isError(exception)) {
            continuation.resume(Either.left(exception))
            return
        }

        if (response == null) {
            continuation.resume(Either.left(ApiErrors.nullResponseException()))
            return
        }

        if (response.isSuccessful().not()) {
            continuation.resume(
                Either.left(response.createException(GamebasePurchase::class.java.name, request.path))
            )
            return
        }

        val productListResponse = GamebasePurchase.GamebaseProductListResponse.fromJson(response.toString())
        // There is no orEmpty here, so a body that fails to parse gives Right(null) rather than an
        // empty list. invalidProducts are never included.
        continuation.resume(Either.right(productListResponse?.products))
    }
}
