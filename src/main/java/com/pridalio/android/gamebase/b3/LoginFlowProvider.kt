package com.pridalio.android.gamebase.b3

/**
 * LoginFlowFactory returns this type, so callers obtain their LoginFlow through it.
 */
interface LoginFlowProvider {
    fun getLoginFlow(): LoginFlow
}
