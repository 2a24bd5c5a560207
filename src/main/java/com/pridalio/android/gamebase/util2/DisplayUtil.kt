/*
 * Converts between dp and pixels, applies cutout and full-screen window settings by API level,
 * measures the decor view and the drawable screen area, and sets RTL-aware padding. The window
 * helpers take a nullable Window and do nothing for null. setFullscreen uses hideNavigationBars on
 * API 30 and above and hideSystemUi below. setFullscreen does not call setCutoutMode.
 */
package com.pridalio.android.gamebase.util2

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
import android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
import androidx.annotation.RequiresApi
import kotlin.math.roundToInt

object DisplayUtil {
    // region dp to px conversion
    private fun dpToPxFloat(dp: Float, context: Context): Float {
        // The scale is the density bucket over the 160 dpi baseline, so at 480 dpi 10 dp gives 30
        // px and 30 px gives 10 dp.
        val scale = context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        return dp * scale
    }

    private fun pxToDpFloat(px: Float, context: Context): Float {
        val scale = context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        return px / scale
    }

    @JvmStatic
    fun dpToPxRounded(dp: Float, context: Context): Int {
        // roundToInt rounds ties upward, so 1.5 px becomes 2.
        return dpToPxFloat(dp, context).roundToInt()
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        return dpToPxRounded(dp.toFloat(), context)
    }

    @JvmStatic
    fun pxToDpRounded(px: Float, context: Context): Int {
        return pxToDpFloat(px, context).roundToInt()
    }

    @JvmStatic
    fun pxToDp(px: Int, context: Context): Int {
        return pxToDpRounded(px.toFloat(), context)
    }

    /**
     * 특정 Activity를 위한 픽셀 수치로 변환한다.
     *
     * @param activity Activity
     * @param dp 변환할 dp 값.
     * @return activity를 위한 픽셀 값.
     */
    @JvmStatic
    fun dpToPxForActivity(activity: Activity, dp: Int): Int {
        // Uses the application context's density factor instead of densityDpi, so at density 2.75
        // a value of 10 dp becomes 28 px.
        val scale = activity.applicationContext.resources.displayMetrics.density
        return (dp * scale).roundToInt()
    }
    // endregion

    // region full screen
    @JvmStatic
    fun setCutoutMode(window: Window?) {
        if (window == null) return

        // On API 30 to 34, content may extend into the cutout on every edge. On API 28 and 29, it
        // may extend only on the short edges. Other levels are left unchanged.
        when (Build.VERSION.SDK_INT) {
            in Build.VERSION_CODES.R until Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                window.attributes.layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            }
            in Build.VERSION_CODES.P until Build.VERSION_CODES.R -> {
                window.attributes.layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            else -> { /* No-op */ }
        }
    }

    @JvmStatic
    fun setFullscreen(window: Window?) {
        if (window == null) return

        // Lets the window draw past the screen decorations before the bars are hidden.
        window.setFlags(FLAG_LAYOUT_NO_LIMITS, FLAG_LAYOUT_NO_LIMITS) // Set draw scope : whole screen

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hideNavigationBars(window)
        } else {
            hideSystemUi(window)
        }
    }

    /**
     * Get the decorView size that any window below LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER can draw.
     *
     * @param activity Activity.
     * @return View size.
     */
    @JvmStatic
    fun getDecorViewSize(activity: Activity): Point {
        // Reports the decor view's current layout size, which is 0 by 0 before the first layout
        // pass.
        with(activity.window.decorView) {
            return Point(width, height)
        }
    }

    /**
     * 디스플레이에서 화면을 출력할 수 있는 전체 영역의 크기를 구한다.
     *
     * @param activity Activity.
     * @return 화면 크기.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getScreenSize(activity: Activity): Point {
        var screenWidth: Int
        var screenHeight: Int

        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = wm.currentWindowMetrics
            val bounds = windowMetrics.bounds
            val windowInsets = windowMetrics.windowInsets
            // Insets are taken while ignoring visibility, so the result leaves out bar and cutout
            // areas even while the bars are hidden. For bounds of 1080 by 2400 with an 80 px top
            // inset and a 48 px bottom inset, this gives 1080 by 2272.
            val insets = windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
            )
            screenWidth = bounds.width() - insets.left - insets.right
            screenHeight = bounds.height() - insets.bottom - insets.top
        } else {
            val displayMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(displayMetrics)
            screenWidth = displayMetrics.widthPixels
            // Before API 30, only the status bar height is subtracted from the display metrics
            // height.
            screenHeight = displayMetrics.heightPixels - getStatusBarHeight(activity)
        }

        return Point(screenWidth, screenHeight)
    }

    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the framework status bar dimension by name. An id of 0 means the dimension is
        // absent, which gives a height of 0.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId <= 0) {
            0
        } else {
            context.resources.getDimensionPixelSize(resId)
        }
    }

    @Suppress("DEPRECATION")
    @RequiresApi(Build.VERSION_CODES.R)
    @JvmStatic
    fun hideNavigationBars(window: Window?) {
        if (window == null) return

        // With no controller, nothing is hidden. A hidden navigation bar comes back briefly when
        // the user swipes from the edge.
        window.insetsController?.apply {
            hide(WindowInsets.Type.navigationBars())
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun hideSystemUi(window: Window?) {
        if (window == null) return

        val flags = SYSTEM_UI_FLAG_LAYOUT_STABLE or
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // Assigning this replaces any flags already set on the decor view. The sticky immersive
        // flag makes bars that were swiped in hide again on their own.
        window.decorView.systemUiVisibility = flags
    }

    @RequiresApi(Build.VERSION_CODES.P)
    @JvmStatic
    fun hasDisplayCutoutOverlap(view: View, insets: WindowInsets?): Boolean {
        // Null insets or no cutout report no overlap. Otherwise, the method returns true if any
        // cutout rectangle intersects the view's on-screen rectangle.
        val cutout = insets?.displayCutout ?: return false

        val visibleRect = Rect().also { view.getGlobalVisibleRect(it) }
        return cutout.boundingRects.any { Rect.intersects(it, visibleRect) }
    }
    // endregion

    // region RTL layout
    @JvmStatic
    fun setPaddingRtlAware(v: View, start: Int, top: Int, end: Int, bottom: Int) {
        val isRTL = v.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // In RTL, start and end swap sides: start 10 and end 20 give left 20 and right 10.
        v.setPadding(if (isRTL) end else start, top, if (isRTL) start else end, bottom)
    }
    // endregion
}
