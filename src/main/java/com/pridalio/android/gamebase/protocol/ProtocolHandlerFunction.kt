package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Parcel
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.webview.CustomSchemeHandler

/**
 * A custom scheme handler made from a function, for handlers that live only in this process (the
 * popup web view registers them on its own WebProtocolHandler). The scheme URL is always consumed.
 * The function has no state that can be written to a parcel, so none is written.
 */
class ProtocolHandlerFunction(
    private val action: (WebView?, GamebaseException?) -> Unit
) : CustomSchemeHandler {

    override fun shouldHandleCustomScheme(activity: Activity?, webView: WebView?, url: String?): Boolean {
        action(webView, null)
        return true
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // No state to write.
    }
}
