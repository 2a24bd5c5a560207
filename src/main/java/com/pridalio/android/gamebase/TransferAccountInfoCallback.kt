/*
 * Adapts the result of issuing a transfer account to a GamebaseDataCallback: success forwards the
 * info with a null error, and failure logs the exception, then forwards both nullable values
 * unchanged.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import auth.transfer.TransferAccountApi

internal class TransferAccountInfoCallback(
    private val callback: GamebaseDataCallback<TransferAccountInfo>
) : TransferAccountApi.IssueTransferAccountCallback {
    override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
        callback.onCallback(transferAccountInfo, null)
    }

    override fun onFailure(transferAccountInfo: TransferAccountInfo?, e: GamebaseException?) {
        // A null exception is logged as the text null, because Kotlin's toString accepts a
        // nullable receiver.
        Logger.d("GamebaseAuth", e.toString())
        callback.onCallback(transferAccountInfo, e)
    }
}
