/*
 * Shows a banned user an alert, with localized texts from GamebaseSystemInfo, offering a detail
 * button and a close button. The detail button opens the held BanDetailPage, and closing that page
 * reruns showBanPopup with the same arguments, so only the close button ends the flow and calls
 * onClosed.
 */
package com.pridalio.android.gamebase.authpopup

import android.app.Activity
import android.content.Intent
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.data.BanInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog

class AuthBanPopup {

    fun interface BanPopupListener {
        fun onClosed()
    }

    /**
     * A single page is shared with forwardActivityResult, so activity results reach the page that
     * show() opened.
     */
    private val mBanDetailPage: BanDetailPage = BanDetailPage()

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mBanDetailPage.onActivityResult(requestCode, resultCode, data)
    }

    fun showBanPopup(
        activity: Activity,
        banInfo: BanInfo,
        listener: BanPopupListener
    ) {
        Logger.d("AuthSystemPopup", "showBanPopup()")

        SimpleAlertDialog.show(
            activity,
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ban_title"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ban_user_message"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_show_detail_button"),
            { _, _ ->
                mBanDetailPage.show(activity, banInfo) { // CLOSE
                    Logger.v("AuthSystemPopup", "Ban detail page closed.")
                    // The recursive call brings the user back to the ban alert instead of
                    // finishing the flow.
                    showBanPopup(activity, banInfo, listener)
                }
            },
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_close_button"),
            { _, _ -> // CLOSE
                Logger.v("AuthSystemPopup", "Ban popup closed.")
                listener.onClosed()
            },
            false
        )
    }

}
