/*
 * Forwards the outcome of a transfer-account renew call to a data callback. On failure it logs the
 * exception and still passes along whatever transfer info came with it, so the caller may receive
 * info and an error together.
 */
package com.pridalio.android.gamebase

import auth.transfer.TransferAccountApi
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class TransferAccountInfoCallback2(private val callback: GamebaseDataCallback<TransferAccountInfo?>) :
    TransferAccountApi.RenewTransferAccountCallback {
    override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
        callback.onCallback(transferAccountInfo, null)
    }

    override fun onFailure(transferAccountInfo: TransferAccountInfo?, e: GamebaseException?) {
        // The exception may be null; in that case the text "null" is logged.
        Logger.d("GamebaseAuth", e.toString())

        callback.onCallback(transferAccountInfo, e)
    }
}
