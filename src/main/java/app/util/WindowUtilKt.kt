/*
 * Converts between dp and pixels, measures the screen and window, mirrors padding for
 * right-to-left layouts, and sets immersive and display-cutout modes on a window. The dp and pixel
 * conversions run through private float helpers, and the public Int and Float extensions round
 * their results to whole pixels. Window setup depends on the API level: from API 30 the navigation
 * bars are hidden through the insets controller, and earlier versions use legacy system UI flags.
 * Each function that takes a Window does nothing when it is null.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.WindowMetrics
import androidx.annotation.RequiresApi
import kotlin.math.roundToInt

private fun dpToPxFloat(dp: Float, context: Context): Float {
    // The dp value is scaled by the display density, so 8 dp at density 2.75 gives 22.0 px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.getResources().getDisplayMetrics()
    )
}

fun Int.dpToPx(context: Context): Int {
    return toFloat().dpToPxInt(context)
}

private fun getStatusBarHeight(context: Context): Int {
    // Looks up the platform's status bar height by resource name; an id of zero or less means none
    // was found, and the height is then 0.
    val resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        context.getResources().getDimensionPixelSize(resourceId)
    } else 0
}

fun getDecorViewSize(activity: Activity): Point {
    // A view's width and height stay zero until it has been laid out.
    return Point(activity.getWindow().getDecorView().width, activity.getWindow().getDecorView().height)
}

fun setPaddingRtlAware(v: View, left: Int, top: Int, right: Int, bottom: Int) {
    // In right-to-left layouts, left and right are swapped so that "left" lands on the start side:
    // left 16 and right 0 become padding left 0 and right 16.
    val needMirroring = v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
    v.setPadding(
        if (needMirroring) right else left,
        top,
        if (needMirroring) left else right,
        bottom
    )
}

fun setImmersiveMode(window: Window?) {
    if (window == null) {
        return
    }
    // Lets the window extend past the screen bounds, under the system bars.
    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        hideNavigationBars(window)
    } else {
        setLegacyImmersiveFlags(window)
    }
}

@RequiresApi(Build.VERSION_CODES.P)
fun View.isOverlappingDisplayCutout(insets: WindowInsets?): Boolean {
    // Returns false if there are no insets, no cutout or no bounding rects.
    val cutoutRects = insets?.getDisplayCutout()?.getBoundingRects() ?: return false
    val viewRect = Rect()
    // The view's visible area is in screen coordinates, so it can be compared with the cutout
    // rects; meeting any one of them counts as overlapping.
    getGlobalVisibleRect(viewRect)
    for (cutout in cutoutRects) {
        if (Rect.intersects(cutout, viewRect)) {
            return true
        }
    }
    return false
}

fun Float.dpToPxInt(context: Context): Int {
    return dpToPxFloat(this, context).roundToInt()
}

fun Int.pxToDp(context: Context): Int {
    return toFloat().pxToDpInt(context)
}

fun getUsableScreenSize(activity: Activity): Point {
    val dimenPair: Pair<Int, Int>
    val windowManager: WindowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    dimenPair = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics: WindowMetrics = windowManager.getCurrentWindowMetrics()
        val insets: WindowInsets = windowMetrics.getWindowInsets()
        val bounds: Rect = windowMetrics.getBounds()
        // The insets are taken even while the bars are hidden, so the size stays the same when the
        // bars show or hide. For example, 1080x2400 bounds with 63 px top and 126 px bottom insets
        // give 1080x2211.
        val insetTypes = WindowInsets.Type.systemBars() or WindowInsets.Type.displayCutout()
        val excludingCutoutInsets = insets.getInsetsIgnoringVisibility(insetTypes)
        val i = bounds.width() - excludingCutoutInsets.left - excludingCutoutInsets.right
        val j = bounds.height() - excludingCutoutInsets.bottom - excludingCutoutInsets.top
        Pair(i, j)
    } else {
        // Below API 30, only the status bar height is taken off the display height.
        val metrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(metrics)
        val i = metrics.widthPixels
        // exclude the status bar from the height
        val j = metrics.heightPixels - getStatusBarHeight(activity)
        Pair(i, j)
    }
    return Point(dimenPair.first, dimenPair.second)
}

fun setLegacyImmersiveFlags(window: Window?) {
    if (window == null) {
        return
    }
    // Sticky immersive mode hides the navigation bar; a swipe brings the bars back for a short
    // time.
    window.getDecorView().setSystemUiVisibility(
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    )
}

private fun pxToDpFloat(px: Float, context: Context): Float {
    // densityDpi divided by 160 gives the scale: at 440 dpi the scale is 2.75, so 22 px is 8 dp.
    return px / (context.getResources().getDisplayMetrics().densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

@RequiresApi(Build.VERSION_CODES.R)
fun hideNavigationBars(window: Window?) {
    if (window == null) {
        return
    }
    val insetsController: WindowInsetsController? = window.insetsController
    if (insetsController != null) {
        insetsController.hide(WindowInsets.Type.navigationBars())
    }
    if (insetsController != null) {
        // Bars shown by a swipe appear for a short time and then hide again.
        insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
    }
}

fun Float.pxToDpInt(context: Context): Int {
    return pxToDpFloat(this, context).roundToInt()
}

fun setCutoutMode(window: Window?) {
    if (window == null) {
        return
    }
    // API 30 to 34 use ALWAYS and API 28 to 29 use SHORT_EDGES; other levels leave the cutout mode
    // unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT < 35) {
        val cutoutAttr = window.getAttributes()
        cutoutAttr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        val cutoutAttr = window.getAttributes()
        cutoutAttr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}
