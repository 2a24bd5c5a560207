package com.pridalio.android.gamebase.purchase

import api.ApiRequestInfo
import apierror.ApiErrors
import purchaseapi.GetProductRequest
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.device.Either
import com.pridalio.android.gamebase.websocket2.ApiCallback
import com.pridalio.android.gamebase.websocket2.ApiResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Reports failure as Left and success as Right. Each branch resumes once and returns.
 */
internal class GetProductCallback(
    private val productId: String,
    private val continuation: Continuation<Either<GamebaseException?, GamebasePurchase.GamebaseProduct?>>,
    private val request: GetProductRequest,
) : ApiCallback {

    override fun onResponse(requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?) {
        Logger.v("GamebasePurchase", "getProductWithGamebaseProductIdRequest($productId) : $response")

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

        val productResponse = GamebasePurchase.GamebaseProductResponse.fromJson(response.toString())
        // Right may hold null when the body does not parse or has no product. Callers must treat
        // Right(null) as success with no product.
        continuation.resume(Either.right(productResponse?.product))
    }
}
