/*
 * Loading indicator for Apple ID login that gives the base progress an image view backed by its
 * own drawable, and reports a fixed threshold value.
 */
package com.pridalio.android.gamebase.auth.appleid.loading

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.ui.GamebaseProgress

class AppleIdLoadingProgress(logTag: String) : GamebaseProgress(logTag) {

    /**
     * Returns the companion constant unchanged.
     */
    override val memoryThreshold: Int
        get() = loadingTimeout

    override fun createProgressImage(activity: Activity): View {
        val loadingAnimation = ImageView(activity)
        loadingAnimation.setBackgroundResource(R.drawable.gamebase_appleid_loading_animation)
        return loadingAnimation
    }

    private companion object {
        const val loadingTimeout = 10944000
    }
}
