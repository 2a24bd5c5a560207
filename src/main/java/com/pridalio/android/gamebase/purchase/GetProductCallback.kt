/*
 * Turns the asynchronous API result of a single product lookup into a value for a suspended
 * coroutine. onResult checks, in order, a reported error, a missing response and an unsuccessful
 * response, and resumes with Either.Left for the first that applies. Otherwise it parses the
 * response text and resumes with Either.Right holding the parsed product, which may itself be
 * null.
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

internal class GetProductCallback(
    private val productId: String,
    private val continuation: Continuation<Either<GamebaseException?, GamebasePurchase.GamebaseProduct?>>,
    private val request: GetProductRequest,
) : ApiCallback {

    override fun onResult(requestInfo: ApiRequestInfo, response: ApiResponse?, exception: GamebaseException?) {
        Logger.v("GamebasePurchase", "getProductWithGamebaseProductIdRequest($productId) : $response")

        if (ExceptionChecker.isError(exception)) {
            continuation.resume(Either.Left(exception))
            // Each branch returns right after resuming, so the continuation is resumed once per
            // call; resuming it a second time would throw.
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

        val productResponse = GamebasePurchase.GamebaseProductResponse.fromJson(response.toString())
        continuation.resume(Either.Right(productResponse?.product))
    }
}
