/*
 * Reports a retry-transaction outcome in which nothing was retried: invoking this function builds
 * a result with empty success and failure lists and passes it on with no exception.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

/**
 * 결과가 없는 트랜잭션 성공/실패 콜백 클래스
 */
class RetryTransactionResultCallback(
        private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>): () -> Unit {
    override fun invoke() {
        notifyRetryTransactionResult()
    }

    /**
     * 빈 성공/실패 목록으로 Retry Transaction 결과를 알려줌
     */
    private fun notifyRetryTransactionResult() {
        // A new result is built on each invocation, so separate calls never share one instance.
        val retryTransactionResult = PurchasableRetryTransactionResult()
        retryTransactionResult.apply {
            successList = emptyList()
            failList = emptyList()
        }
        callback.onCallback(retryTransactionResult, null)
    }
}
