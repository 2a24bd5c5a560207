/*
 * Adapts the result of querying a transfer account to a GamebaseDataCallback, passing the info and
 * any error straight through and logging only on failure.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import auth.transfer.TransferAccountApi

internal class TransferAccountInfoListener(
    private val callback: GamebaseDataCallback<TransferAccountInfo>
) : TransferAccountApi.QueryTransferAccountCallback {

    /**
     * A null info is still forwarded here, paired with a null error.
     */
    override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
        callback.onCallback(transferAccountInfo, null)
    }

    override fun onFailure(transferAccountInfo: TransferAccountInfo?, e: GamebaseException?) {
        // Logging cannot throw on a null exception, since Kotlin's toString accepts a nullable
        // receiver.
        Logger.d("GamebaseAuth", e.toString())
        callback.onCallback(transferAccountInfo, e)
    }
}
