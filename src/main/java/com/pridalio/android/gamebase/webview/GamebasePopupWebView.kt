/*
 * Shows a web page in a floating Dialog above a full-screen dimmed layer that is added to the host
 * activity. Construction runs on the main thread in this order: show the progress indicator,
 * create a hidden dialog, inflate the binding, register a global layout listener that sizes the
 * popup and places the floating close button, configure the navigation bar and WebView and start
 * loading, then start a load timeout. WebViewBaseClient cancels the timeout when a page starts,
 * reveals the dimmed layer and dialog when a page finishes, and turns load failures into a dismiss
 * carrying a GamebaseException. WebChromeClientImpl keeps the title current and hands file
 * selection to a FileUploader. Every close path ends in dismiss, which tears down the listener,
 * progress, WebView, dimmed layer and dialog and fires the close callback at most once.
 */
package com.pridalio.android.gamebase.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Size
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.ClientCertRequest
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog
import com.pridalio.android.gamebase.base.ui.SimpleToast
import com.pridalio.android.gamebase.base.web.WebProtocolHandler
import com.pridalio.android.gamebase.util.CoroutineLauncher
import com.pridalio.android.gamebase.databinding.WebPopupBinding
import com.pridalio.android.gamebase.upload.FileUploaderFactory
import com.pridalio.android.gamebase.getInternalReport
import com.pridalio.android.gamebase.protocol.ProtocolHandlerFunction
import com.pridalio.android.gamebase.ui.GamebaseProgress
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.util2.DisplayUtil
import com.pridalio.android.gamebase.webview.WebViewPopupFloatingCloseButtonPosition.*
import com.pridalio.android.gamebase.webview.uploader.FileUploader
import com.pridalio.android.gamebase.webview2.WebErrorReporter
import com.pridalio.android.gamebase.webview2.WebViewIntent
import com.pridalio.android.gamebase.webview2.getErrorDescription
import com.pridalio.android.gamebase.webview2.getRenderProcessGoneInfo
import com.pridalio.android.gamebase.webview2.showPermissionDeniedDialog
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Tag for every Logger call in this class and for the GamebasePopupWebView progress indicator.
 */
private const val POPUP_WEB_VIEW_LOG_TAG = "GamebasePopupWebView"

/**
 * closeEventCallback is a var because dismiss clears it after the first call. schemeList only
 * matters while schemeEventCallback is non-null, because matchesSchemeList checks both.
 */
@SuppressLint("ClickableViewAccessibility")
class GamebasePopupWebView(
    private val activity: Activity,
    private val intent: WebViewIntent,
    private val popupConfiguration: WebViewPopupConfiguration,
    private var closeEventCallback: GamebaseCallback?,
    private val schemeList: List<String>,
    private val schemeEventCallback: GamebaseDataCallback<String>?
) {

    /**
     * Optional hooks supplied through popupConfiguration. A true result from shouldOverrideUrl
     * consumes the navigation. calcOverlayPosition returns a width and height in dp, which are
     * converted to pixels, or null to fall back to the configured calculation rule.
     */
    interface WebViewListener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished(view: WebView?, url: String?)
        fun shouldOverrideUrl(view: WebView?, url: String?): Boolean
        fun onOrientationChanged(view: WebView?, newOrientation: Int)
        fun calcOverlayPosition(rootView: View?, contentView: View?): Pair<Int, Int>?
    }

    /**
     * Set only by the outside-touch handler, just before it dismisses. PopupAttachStateListener
     * reads it so that it does not start a second dismiss.
     */
    private var dismissedByTouchOutside = false

    /**
     * Read once. When it is null, initViews loads nothing at all, including the DEFAULT_HTML page
     * type, because that branch is nested inside the url check.
     */
    private val url: String? = intent.getUrl()
    /**
     * Assigned from the binding inside initViews and set back to null by removeWebView. Code that
     * runs before initViews or after dismiss therefore sees null here.
     */
    private var webView: WebView? = null
    /**
     * Created eagerly but attached to the activity's content only by showDimmedLayout. Its
     * ViewTreeObserver hosts the global layout listener that sizes the popup.
     */
    private val dimmedLayout = RelativeLayout(activity)
    private lateinit var popupRootLayout: RelativeLayout
    private val dimmedBackgroundColor = popupConfiguration.getDimmedBackgroundColor()
    private val progress = GamebaseProgress(POPUP_WEB_VIEW_LOG_TAG)
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Holds either the custom job or the default timeout job. dismiss checks isInitialized before
     * cancelling it, and onPageStarted cancels it directly.
     */
    private lateinit var timeoutCheckJob: Job
    /**
     * When present, this job replaces the built-in timeout job in startTimeoutCheck.
     */
    private val customTimeoutJob: Job? = popupConfiguration.customTimeoutJob
    /**
     * A single button instance that is reused on every layout pass. setupFloatingCloseButton
     * detaches it from its old parent before adding it again.
     */
    private val floatingCloseButton = ImageView(activity)
    /**
     * Kept in a field so dismiss can unregister exactly this listener.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private lateinit var dialog: Dialog
    private lateinit var binding: WebPopupBinding
    private val webViewListener: WebViewListener? = popupConfiguration.getWebViewListener()

    private var fileUploader: FileUploader? = null

    /**
     * The last orientation seen. Only checkOrientationChanged updates it, and it does so during
     * the layout pass.
     */
    private var orientation: Int = activity.resources.configuration.orientation
    private val reloadOnRotate: Boolean = intent.isReloadOnRotate()
    /**
     * Defaults to true when the intent does not specify a value.
     */
    private val enableBackButton = intent.isBackButtonVisible(true)
    private val navigationBarVisible = intent.isNavigationBarVisible
    /**
     * Cast to WebProtocolHandler when it is registered in initViews, and consulted before any URL
     * is loaded or overridden.
     */
    private val customSchemeHandler = intent.getWebProtocols()

    /**
     * All setup runs in a main-thread coroutine, so the constructor returns before dialog, binding
     * and popupRootLayout exist. The dimmed listener is registered before initViews so that the
     * first layout pass sizes the popup. The timeout starts last.
     */
    init {
        CoroutineLauncher.launch("GamebasePopupWebView.show", Dispatchers.Main) {
            showLoadingOverlay()
            // Starts as INVISIBLE so that the VISIBLE early-return in showDimmedLayout does not
            // skip the first reveal.
            dimmedLayout.visibility = View.INVISIBLE

            // Dialog settings
            dialog = Dialog(activity, R.style.popup_webview_theme).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                )
                // Built-in outside-touch and back cancellation are turned off. Outside touches are
                // handled by the decor view listener below, and the back key is handled by the key
                // listeners set in initViews.
                setCanceledOnTouchOutside(false)
                setCancelable(false)

                // Receives only touches that no child view consumed, meaning taps outside the
                // popup content. Every ACTION_UP is consumed. The popup is dismissed only when
                // closeOnTouchOutside is enabled, and the flag is set first so the attach listener
                // does not react.
                window?.decorView?.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (popupConfiguration.getCloseOnTouchOutside()) {
                            dismissedByTouchOutside = true
                            // The second argument only appears in dismiss's log line. The close
                            // callback receives null as its error.
                            dismiss(null, true)
                        }
                        true
                    } else {
                        false
                    }
                }

                // A transparent window background leaves only the popup content and the dimmed
                // layer visible.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }


            // The window is shown but kept GONE. showDimmedLayout makes it visible after the first
            // page finishes, so no empty popup appears while loading.
            dialog.window?.decorView?.visibility = View.GONE
            dialog.show()

            // Inflated without a parent. The root reaches the dialog only through setContentView
            // in the layout listener, and that call triggers PopupAttachStateListener.
            binding = WebPopupBinding.inflate(activity.layoutInflater)
            popupRootLayout = binding.root

            // 커스텀 리스너 추가
            popupRootLayout.addOnAttachStateChangeListener(PopupAttachStateListener(this@GamebasePopupWebView))

            // Computes the close-button band once, then sizes the popup on each global layout
            // pass.
            addDimmedLayoutListener()

            // initViews launches its own main-thread coroutine for the WebView and navigation bar
            // setup.
            initViews(binding.rootLayout, intent)

            startTimeoutCheck()
        }
    }

    /**
     * Reports the orientation that checkOrientationChanged has already stored, not a freshly read
     * value.
     */
    private fun notifyOrientationChanged(isRotated: Boolean) {
        if (isRotated) {
            Logger.v(POPUP_WEB_VIEW_LOG_TAG, "notify onOrientationChanged()")
            webViewListener?.onOrientationChanged(webView, orientation)
        }
    }

    /**
     * Reloads the page first and then notifies the listener, so the listener sees the reload
     * already requested.
     */
    private fun handleOrientationRotated(isRotated: Boolean, reloadOnRotate: Boolean, webView: WebView?) {
        Logger.v(POPUP_WEB_VIEW_LOG_TAG, "handleOnOrientationRotated($isRotated, $reloadOnRotate)")
        reloadWebViewOnRotate(isRotated, reloadOnRotate, webView)
        notifyOrientationChanged(isRotated)
    }

    /**
     * Returns true unless the back action is IGNORE and the navigation bar is hidden, that is,
     * whenever the user has some way to leave. shouldDismissOnError uses this result.
     */
    private fun canHandleBack(): Boolean {
        return if (intent.backKeyAction != BackPressAction.IGNORE)
            true
        else navigationBarVisible
    }

    /**
     * Treats a missing window or decor view as not attached, so dismiss only calls dialog.dismiss
     * on a live window.
     */
    private fun isDialogAttached(dialog: Dialog): Boolean {
        val view: View? = dialog.window?.decorView
        return view != null && view.isAttachedToWindow
    }

    /**
     * Consumes every BACK key event, both down and up, so neither the dialog nor the WebView
     * handles it by default. The action runs only on ACTION_UP, so one press triggers it once.
     * Other keys return false and keep their normal handling.
     */
    private fun handleKeyEvent(keyCode: Int?, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null) {
                if (event.action == KeyEvent.ACTION_UP) {
                    val backPressAction: BackPressAction = intent.backKeyAction
                    onBackPressed(backPressAction, binding.webView)
                }
            }
            return true
        }
        return false
    }

    /**
     * Public close that takes the same path as a tap outside, with no error.
     */
    fun close() {
        dismiss(null, true)
    }

    /**
     * Destroys the WebView and nulls the field so later reads, such as updateBackButtonVisibility,
     * see null.
     */
    private fun removeWebView() {
        popupRootLayout.removeView(webView) // webView 제거
        webView?.destroy()
        webView = null
    }

    private fun reloadWebViewOnRotate(
        isRotated: Boolean,
        reloadOnRotate: Boolean,
        webView: WebView?
    ) {
        // Reloads only when the orientation really changed and reload-on-rotate is enabled.
        // stopLoading first drops any load that is in progress.
        if (isRotated && reloadOnRotate) {
            Logger.v(POPUP_WEB_VIEW_LOG_TAG, "Reload webView by reloadOnRotate()")
            webView?.let {
                it.stopLoading()
                it.reload()
            }
        }
    }

    /**
     * Must be forwarded by the host activity. The parameter intent shadows the class field here.
     * The file-chooser request codes go to the uploader only while a chooser callback is pending.
     * Code 10 rebuilds the permission result from extras, using empty arrays when they are
     * missing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.d(
            POPUP_WEB_VIEW_LOG_TAG, "onActivityResult(" +
                    requestCode + ", " +
                    resultCode + ", " +
                    (intent?.toString() ?: "null") + ")"
        )

        when (requestCode) {
            38601, 38602 -> {
                fileChooserCallback?.let {
                    fileUploader?.onActivityResult(requestCode, resultCode, intent, it)
                }
            }
            10 -> {
                val permissions = intent?.getStringArrayExtra("permissions") ?: arrayOf()
                val grantResults = intent?.getIntArrayExtra("grantResults") ?: intArrayOf()
                fileUploader?.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Keeps the popup open when the user can leave by themselves and closeOnHttpError is off.
     * Otherwise it returns allowed, the caller's flag. Example: with GO_BACK_OR_CLOSE and
     * closeOnHttpError false, the result is always false. With IGNORE, a hidden navigation bar and
     * a main-frame error, the result is true.
     */
    private fun shouldDismissOnError(allowed: Boolean): Boolean {
        return if (canHandleBack() && !popupConfiguration.getCloseOnHttpError()) false else allowed
    }

    /**
     * Mirrors showLoadingOverlay: the indicator is dismissed only if it was configured to show.
     */
    private fun hideLoadingOverlay() {
        if (popupConfiguration.getShowProgressOnLoading()) {
            progress.dismiss()
        }
    }

    private fun updateBackButtonVisibility() {
        // INVISIBLE rather than GONE, so the title keeps its position when the back button appears
        // or disappears.
        binding.backButton.visibility = if (enableBackButton && webView != null && webView!!.canGoBack()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Extra space reserved for the floating close button, in pixels, on the axis where it sits.
     * Example: size 40 and offset 8 in TOP_RIGHT give Size(0, dpToPx(48)). The LEFT and RIGHT
     * positions add width instead. When the button is disabled, the result is (0, 0) and the popup
     * matches the content size.
     */
    private fun calcFloatingButtonSize(
        context: Context,
        enabled: Boolean,
        position: WebViewPopupFloatingCloseButtonPosition,
        size: Int,
        offset: Int
    ): Size {
        if (!enabled) {
            return Size(0, 0)
        }
        val totalSize = DisplayUtil.dpToPx(size + offset, context)
        return when (position) {
            TOP_LEFT, TOP_CENTER, TOP_RIGHT,
            BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT ->
                Size(0, totalSize)

            LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM,
            RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM ->
                Size(totalSize, 0)
        }
    }

    /**
     * Shifts the window by half the extra band toward the button side. For a centered window, this
     * keeps the web content where it would sit without the band. Example: a 144px top band gives y
     * = -72.
     */
    private fun calcCloseButtonPosition(size: Size): Point {
        return when (popupConfiguration.getFloatingCloseButtonPosition()) {
            TOP_LEFT, TOP_CENTER, TOP_RIGHT -> {
                Point(0, -size.height / 2)
            }

            BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT -> {
                Point(0, size.height / 2)
            }

            LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM -> {
                Point(-size.width / 2, 0)
            }

            RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM -> {
                Point(size.width / 2, 0)
            }
        }
    }

    /**
     * closeButtonSize is computed once here, while the listener recalculates the popup size on
     * every global layout pass of the observer.
     */
    private fun addDimmedLayoutListener() {

        val closeButtonSize = calcFloatingButtonSize(
            activity,
            popupConfiguration.getFloatingCloseButtonEnabled(),
            popupConfiguration.getFloatingCloseButtonPosition(),
            popupConfiguration.getFloatingCloseButtonSizeDp(),
            popupConfiguration.getFloatingCloseButtonOffsetDp()
        )

        val vto: ViewTreeObserver = dimmedLayout.viewTreeObserver

        // 뷰가 유효하지 않은 경우(isAlive 가 false) 아무 작업도 수행하지 않도록 합니다.
        if (vto.isAlive) {
            globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    Logger.d(POPUP_WEB_VIEW_LOG_TAG, "OnGlobalLayoutListener")
                    val point = DisplayUtil.getScreenSize(activity)
                    val width = point.x
                    val height = point.y
                    // Has the side effect of storing the new orientation, so it must run exactly
                    // once per pass.
                    val isRotated = checkOrientationChanged()

                    // The listener result wins when it is non-null, and its dp values are
                    // converted to pixels. Otherwise, rule 0 scales the screen size, for example
                    // 1080x1920 at ratios 0.9 and 0.8 gives 972x1536. Rule 1 uses dp sizes capped
                    // at the screen, for example 400dp at density 3 gives 1200, which is capped to
                    // 1080. Any other rule gives 0x0.
                    val (newWidth, newHeight) = webViewListener
                        ?.calcOverlayPosition(
                            activity.window.decorView,
                            popupRootLayout
                        )
                        ?.let { (rawWidth, rawHeight) ->
                            DisplayUtil.dpToPxForActivity(activity, rawWidth) to
                                    DisplayUtil.dpToPxForActivity(activity, rawHeight)
                        }
                        ?: when (popupConfiguration.getCalcRule()) {
                            // calculate with ratio
                            0 -> {
                                Pair(
                                    (width * popupConfiguration.getWidthRatio()).roundToInt(),
                                    (height * popupConfiguration.getHeightRatio()).roundToInt(),
                                )
                            }

                            // calculate with dp size
                            1 -> {
                                Pair(
                                    min(width, DisplayUtil.dpToPxForActivity(activity, popupConfiguration.getWidthDp())),
                                    min(height, DisplayUtil.dpToPxForActivity(activity, popupConfiguration.getHeightDp()))
                                )
                            }

                            else -> {
                                Pair(0, 0)
                            }
                        }

                    val calculatedWidth = newWidth
                    val calculatedHeight = newHeight

                    // The popup is the content size plus the close-button band. Example: 972x1536
                    // content with a 144px top band gives 972x1680.
                    val popupWidth = calculatedWidth + closeButtonSize.width
                    val popupHeight = calculatedHeight + closeButtonSize.height

                    // When the root already has this size, the pass skips relayout but still
                    // handles any rotation, so the orientation callbacks fire even without a
                    // resize.
                    if ((popupRootLayout.layoutParams?.width == popupWidth) && (popupRootLayout.layoutParams?.height == popupHeight)) {
                        Logger.v(POPUP_WEB_VIEW_LOG_TAG, "onGlobalLayout() : size is same. return")
                        handleOrientationRotated(isRotated, reloadOnRotate, webView)
                        return
                    }

                    Logger.v(POPUP_WEB_VIEW_LOG_TAG, "window size : ($width, $height)")
                    Logger.v(
                        POPUP_WEB_VIEW_LOG_TAG,
                        "density : (" + activity.applicationContext.resources.displayMetrics.density + ")"
                    )
                    Logger.v(
                        POPUP_WEB_VIEW_LOG_TAG,
                        "popupRootLayout width : " + popupRootLayout.layoutParams?.width + " -> $popupWidth"
                    )
                    Logger.v(
                        POPUP_WEB_VIEW_LOG_TAG,
                        "popupRootLayout height : " + popupRootLayout.layoutParams?.height + " -> $popupHeight"
                    )

                    val webviewParent = binding.webviewParent
                    // Assigns fresh RelativeLayout params on each pass. setupFloatingCloseButton
                    // casts and adds rules to these, so rules from an earlier pass do not pile up.
                    webviewParent.layoutParams = RelativeLayout.LayoutParams(calculatedWidth, calculatedHeight)

                    val popupParams = RelativeLayout.LayoutParams(popupWidth, popupHeight)
                    // This attaches the root to the dialog window, which in turn fires
                    // PopupAttachStateListener.onViewAttachedToWindow.
                    dialog.setContentView(popupRootLayout, popupParams)

                    val calculatedPosition = calcCloseButtonPosition(closeButtonSize)
                    // Writes the offset into the window's attribute object so the band does not
                    // push the content off-centre.
                    dialog.window?.attributes?.apply {
                        x = calculatedPosition.x
                        y = calculatedPosition.y
                    }

                    // 닫기 버튼 설정

                    setupFloatingCloseButton(
                        activity,
                        floatingCloseButton,
                        popupRootLayout,
                        webviewParent,
                        popupConfiguration
                    )

                    handleOrientationRotated(isRotated, reloadOnRotate, webView)
                }
            }

            // OnGlobalLayoutListener 등록
            vto.addOnGlobalLayoutListener(globalLayoutListener)
        }
    }

    /**
     * Compares the current configuration with the stored value and records the change, so the next
     * pass reports false until another rotation.
     */
    private fun checkOrientationChanged(): Boolean {
        val newOrientation = activity.resources.configuration.orientation
        val isRotated = newOrientation != orientation

        if (isRotated) {
            orientation = newOrientation
        }

        return isRotated
    }

    /**
     * Places the button beside targetView with RelativeLayout rules and pins targetView to the
     * opposite edge of the root, so the band lies on the button's side. Example: TOP_RIGHT puts
     * the button ABOVE the target, aligned right, with a bottom margin equal to the offset, while
     * the target is aligned to the parent's bottom.
     */
    private fun setupFloatingCloseButton(
        activity: Activity,
        floatingCloseButton: ImageView,
        popupRootLayout: RelativeLayout,
        targetView: LinearLayout,
        popupConfiguration: WebViewPopupConfiguration
    ) {
        // 만약 floatingCloseButtonEnabled 가 false 인 경우 floatingCloseButton 을 보이지 않도록 합니다.
        if (!popupConfiguration.getFloatingCloseButtonEnabled()) {
            // The band size is already zero in this case, so hiding the button leaves no gap.
            floatingCloseButton.visibility = View.GONE
            return
        }

        // If the button is already added to a parent, remove it
        if (floatingCloseButton.parent != null) {
            (floatingCloseButton.parent as ViewGroup).removeView(floatingCloseButton)
        }

        // Set the size of the button
        val size: Int = DisplayUtil.dpToPx(popupConfiguration.getFloatingCloseButtonSizeDp(), activity)
        val params = RelativeLayout.LayoutParams(size, size)

        // offset 에 대한 dp to px
        val offsetPx: Int = DisplayUtil.dpToPx(popupConfiguration.getFloatingCloseButtonOffsetDp(), activity)

        // The target's own params, set just before by the layout listener. The pinning rule is
        // added to them in place.
        val onBottom = targetView.layoutParams as RelativeLayout.LayoutParams

        // Set the position of the button
        when (popupConfiguration.getFloatingCloseButtonPosition()) {
            TOP_LEFT, TOP_CENTER, TOP_RIGHT -> {
                params.addRule(RelativeLayout.ABOVE, targetView.id)
                onBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.setMargins(0, 0, 0, offsetPx)
            }

            BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT -> {
                params.addRule(RelativeLayout.BELOW, targetView.id)
                onBottom.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.setMargins(0, offsetPx, 0, 0)
            }

            LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM -> {
                params.addRule(RelativeLayout.LEFT_OF, targetView.id)
                onBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.setMargins(0, 0, offsetPx, 0)
            }

            RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM -> {
                params.addRule(RelativeLayout.RIGHT_OF, targetView.id)
                onBottom.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                params.setMargins(offsetPx, 0, 0, 0)
            }
        }

        // Align the button to the target view
        when (popupConfiguration.getFloatingCloseButtonPosition()) {
            TOP_LEFT, BOTTOM_LEFT -> params.addRule(RelativeLayout.ALIGN_LEFT, targetView.id)
            TOP_CENTER, BOTTOM_CENTER -> params.addRule(RelativeLayout.CENTER_HORIZONTAL, targetView.id)
            TOP_RIGHT, BOTTOM_RIGHT -> params.addRule(RelativeLayout.ALIGN_RIGHT, targetView.id)
            LEFT_TOP, RIGHT_TOP -> params.addRule(RelativeLayout.ALIGN_TOP, targetView.id)
            LEFT_CENTER, RIGHT_CENTER -> params.addRule(RelativeLayout.CENTER_VERTICAL, targetView.id)
            LEFT_BOTTOM, RIGHT_BOTTOM -> params.addRule(RelativeLayout.ALIGN_BOTTOM, targetView.id)
        }

        // Apply the layout parameters
        floatingCloseButton.setLayoutParams(params)

        // Set the image resource
        floatingCloseButton.setImageResource(popupConfiguration.getFloatingCloseButtonImageResource())

        // Ensure the button is visible and clickable
        floatingCloseButton.visibility = View.VISIBLE
        floatingCloseButton.isClickable = true

        // Set the click listener
        floatingCloseButton.setOnClickListener({
            // A click on the floating button closes the popup without an error.
            dismiss(null)
        })

        // Add the button to the popupRootLayout
        popupRootLayout.addView(floatingCloseButton, params)
    }

    /**
     * Called on every page finish. The first check keeps the dimmed layer from being added twice.
     * The second returns when the dialog window is already visible. Otherwise, the layer is added
     * full-screen to the activity content, faded in over 200ms, and the hidden dialog window is
     * revealed above it.
     */
    private fun showDimmedLayout() {
        if (dimmedLayout.visibility == View.VISIBLE) {
            return
        }
        if (dialog.isShowing && (dialog.window?.decorView?.visibility == View.VISIBLE)) {
            return
        }

        dimmedLayout.setBackgroundColor(dimmedBackgroundColor)
        dimmedLayout.visibility = View.INVISIBLE
        activity.addContentView(
            dimmedLayout,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val anim: Animation = AlphaAnimation(0f, 1.0f)
        anim.setDuration(200)
        dimmedLayout.visibility = View.VISIBLE
        dimmedLayout.animation = anim

        Logger.d(POPUP_WEB_VIEW_LOG_TAG, "show dialog: $dialog")
        dialog.window?.decorView?.visibility = View.VISIBLE
    }

    /**
     * Runs in its own main-thread coroutine and assigns webView before anything reads it here.
     * Once the setup finishes, it loads the page and installs the back-key listeners.
     */
    private fun initViews(parentLayout: ViewGroup, intent: WebViewIntent) {
        CoroutineLauncher.launch("GamebasePopupWebView.initViews()", Dispatchers.Main) {
            // 커스텀 스키마 WebView 핸들러 등록
            customSchemeHandler?.let {
                registerProtocolHandler(it as WebProtocolHandler)
            }

            webView = binding.webView

            // set webView's background color.
            binding.webView.setBackgroundColor(intent.getBackgroundColor())

            // set navigationBar's height if exist.
            val navigationBar = binding.navigationBar
            // A height of -1 means the layout's own height is kept. When the bar is not visible,
            // the height becomes 0, which is not -1, so the bar is explicitly resized to 0px.
            var navigationBarHeight: Int = intent.getNavigationBarHeight(-1)
            val navigationBarHeightValid = intent.isNavigationBarVisible()
            if (!navigationBarHeightValid) {
                navigationBarHeight = 0
            }

            // set backButton and closeButton image resource if exist.
            val backButtonImageResource = intent.getBackButtonImageResource()
            val closeButtonImageResource = intent.getCloseButtonImageResource()

            navigationBar.visibility = if (navigationBarVisible) View.VISIBLE else View.INVISIBLE

            // set navigationBar's background color if exist.
            val navigationBarBackgroundColor = intent.getNavigationBarColor(Int.MIN_VALUE)
            if (navigationBarBackgroundColor != Int.MIN_VALUE) {
                navigationBar.setBackgroundColor(navigationBarBackgroundColor)
            }
            if (navigationBarHeight != -1) {
                val layoutParams = binding.navigationBar.layoutParams
                layoutParams.height = DisplayUtil.dpToPx(navigationBarHeight, parentLayout.context)
                navigationBar.layoutParams = layoutParams
            }

            // set images to popup.
            if (backButtonImageResource != WebViewIntent.DEFAULT_BACK_BUTTON_IMAGE_RESOURCE) {
                binding.backButtonImage.setImageResource(backButtonImageResource)
            }
            // The on-screen back button applies the same back-press action as the hardware key.
            binding.backButton.setOnClickListener {
                val backPressAction: BackPressAction = intent.backKeyAction
                onBackPressed(backPressAction, webView)
            }
            if (closeButtonImageResource != WebViewIntent.DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE) {
                binding.closeButtonImage.setImageResource(closeButtonImageResource)
            }
            binding.closeButton.setOnClickListener {
                dismiss(null)
            }
            binding.titleView.setTextColor(intent.getNavigationBarTitleColor(-1))
            // Same Int.MIN_VALUE convention: when no tint is set, both icons keep their original
            // colors.
            val iconTintColor = intent.getNavigationBarIconTintColor(Int.MIN_VALUE)
            if (iconTintColor != Int.MIN_VALUE) {
                binding.backButtonImage.setColorFilter(iconTintColor)
                binding.closeButtonImage.setColorFilter(iconTintColor)
            }
            // Passes null as the default, so the title stays empty until onReceivedTitle supplies
            // one, unless a custom title is set.
            setTitleText(binding.titleView, null, intent.getTitleText())
            updateBackButtonVisibility()
            setupWebView(binding.webView)

            if (intent.isFixedFontSize()) {
                // Pins text zoom at 100 percent so the page's text size does not follow the user's
                // font scaling.
                binding.webView.settings.textZoom = 100
            }
            // A static WebView setting, so it applies to every WebView in the process, not only
            // this one.
            WebView.setWebContentsDebuggingEnabled(intent.isDebugMode())

            // The custom scheme handler gets the first chance at the initial URL, and if it claims
            // the URL nothing is loaded. The page type is compared case-insensitively.
            // DEFAULT_HTML loads the intent's HTML with a null base URL, and any other type loads
            // the URL.
            url?.also { urlString ->
                if (!shouldHandleCustomScheme(webView, urlString)) {
                    val pageTypeCode = intent.getPageTypeCode()
                    if ("DEFAULT".equals(pageTypeCode, ignoreCase = true)) {
                        binding.webView.loadUrl(urlString)
                    } else if ("DEFAULT_HTML".equals(pageTypeCode, ignoreCase = true)) {
                        binding.webView.loadDataWithBaseURL(
                            null,
                            intent.getHtmlString(),
                            "text/html",
                            "utf-8",
                            null
                        )
                    } else {
                        binding.webView.loadUrl(urlString)
                    }
                }
            }

            // Giving the WebView focus lets its key listener receive the back key. The dialog's
            // listener covers the case where the WebView does not have focus.
            binding.webView.isFocusableInTouchMode = true
            binding.webView.requestFocus()
            val onWebViewKeyListener = View.OnKeyListener { _: View, keyCode: Int, event: KeyEvent? ->
                handleKeyEvent(keyCode, event)
            }
            binding.webView.setOnKeyListener(onWebViewKeyListener)
            dialog.setOnKeyListener { _, keyCode: Int, event: KeyEvent? -> handleKeyEvent(keyCode, event) }
        }
    }

    private fun showLoadingOverlay() {
        if (popupConfiguration.getShowProgressOnLoading()) {
            progress.show(activity, true, true, 2000L)
        }
    }

    /**
     * Steps back through page history when there is any and only closes the popup once no history
     * is left. stopLoading first abandons the current load.
     */
    internal fun handleBackPress(view: WebView?) {
        if (view != null && view.canGoBack()) {
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "onBackPressed() -> canGoBack()")
            view.stopLoading()
            view.goBack()
        } else {
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "onBackPressed() -> dismiss()")
            dismiss(null)
        }
    }

    /**
     * The default job waits on a delay that never completes, so withTimeout always throws after
     * 10000ms unless the job is cancelled first. Outside cancellation from onPageStarted or
     * dismiss raises a plain CancellationException, which is not caught here, so no timeout
     * dismiss follows. start() matters for a lazily created custom job and does nothing for one
     * that is already running.
     */
    private fun startTimeoutCheck() {
        val timeoutJob = customTimeoutJob ?: CoroutineLauncher.launch("GamebasePopupWebView.startTimeoutCheck") {
            try {
                withTimeout(10000L) {
                    // 타임아웃이 될 때까지 대기
                    delay(Long.MAX_VALUE)
                }
            } catch (e: TimeoutCancellationException) {
                // 타임아웃이 되었을 때 실행됩니다.
                val gamebaseException: GamebaseException = GamebaseError.newError(
                    "com.pridalio.android.gamebase.webview.GamebasePopupWebView",
                    GamebaseError.WEBVIEW_TIMEOUT,
                    e
                )
                dismiss(gamebaseException)
            }
        }

        timeoutCheckJob = timeoutJob
        timeoutJob.start()
    }

    private fun setTitleText(titleView: TextView, defaultTitle: String?, customTitle: String?) {
        // A non-empty custom title always overrides the page title. A null or empty custom title
        // falls back to defaultTitle.
        val title: String? = if (TextUtils.isEmpty(customTitle)) defaultTitle else customTitle
        titleView.text = title
    }

    /**
     * The teardown runs on the UI thread. Nulling closeEventCallback ensures the callback fires
     * only once even when several paths call dismiss, for example a timeout followed by a tap on
     * the close button. fileUploader.onDismiss is called on the caller's thread, outside that
     * UI-thread block.
     */
    internal fun dismiss(
        exception: GamebaseException?,
        dismissedByBackKey: Boolean = false
    ) {
        runOnUiThread {
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "dismiss(dismissedByBackKey: $dismissedByBackKey)")
            if (this::timeoutCheckJob.isInitialized) {
                timeoutCheckJob.cancel()
            }
            globalLayoutListener?.let {
                dimmedLayout.viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
            progress.dismiss()
            removeWebView()
            (dimmedLayout.parent as? ViewGroup)?.removeView(dimmedLayout)
            if (isDialogAttached(dialog)) {
                dialog.dismiss()
            }
            closeEventCallback?.onCallback(exception)
            closeEventCallback = null
        }
        fileUploader?.onDismiss(activity)
    }

    /**
     * Returns false when the intent provided no protocol handler.
     */
    fun shouldHandleCustomScheme(webView: WebView?, url: String?): Boolean {
        Logger.d(POPUP_WEB_VIEW_LOG_TAG, "shouldHandleCustomScheme($url)")
        return customSchemeHandler?.shouldHandleCustomScheme(activity, webView, url) ?: false
    }

    fun matchesSchemeList(url: String?): Boolean {
        if (schemeEventCallback != null && schemeList.isNotEmpty() && !url.isNullOrEmpty()) {
            for (scheme in schemeList) {
                val lowerUrl = url.lowercase(Locale.ROOT)
                val lowerScheme = scheme.toString().lowercase(Locale.ROOT)
                if (lowerUrl.startsWith(lowerScheme)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The callback receives the URL with a null error. Closing goes through
     * Gamebase.WebView.closeWebView rather than calling dismiss directly.
     */
    fun notifySchemeEvent(url: String?, closeWebView: Boolean) {
        schemeEventCallback?.onCallback(url, null)
        if (closeWebView) {
            Gamebase.WebView.closeWebView(activity)
        }
    }

    /**
     * For the "gamebase" and "showwebview" pair, the handler gives the WebView focus so that its
     * key listener receives the back key again.
     */
    private fun registerProtocolHandler(protocolHandler: WebProtocolHandler) {
        protocolHandler.setProtocol(
            "gamebase",
            "showwebview",
            ProtocolHandlerFunction { webView: WebView?, exception: GamebaseException? ->
                webView?.isFocusableInTouchMode = true
                webView?.requestFocus()
            }
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView) {
        webView.webViewClient = WebViewBaseClient()
        webView.webChromeClient = WebChromeClientImpl()
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setLoadWithOverviewMode(false)
        settings.setUseWideViewPort(true)
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.setSupportMultipleWindows(true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // CookieManager is a process-wide singleton, so accepting cookies here affects every
        // WebView in the app. Third-party cookies are enabled for this view only.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * Shows a non-cancelable localized dialog, and the page stays blocked until a button is
     * pressed. Continue calls proceed on the handler. The negative button cancels, then closes the
     * popup with WEBVIEW_HTTP_ERROR when shouldDismissOnError allows it. Because it passes true,
     * only canHandleBack and closeOnHttpError decide.
     */
    fun showSslErrorDialog(handler: SslErrorHandler?, error: SslError?) {
        SimpleAlertDialog.show(activity,
            R.style.GamebaseTheme_Dialog,
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("ssl_error_popup_title"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("ssl_error_popup_message"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("common_continue_button"),
            { dialog, which -> handler?.proceed() },
            GamebaseSystemInfo.getInstance().gamebaseLanguage
                .getLocalizedStringValue("common_negative_button"),
            { dialog, which ->
                handler?.cancel()
                if (shouldDismissOnError(true)) {
                    dismiss(
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.webview.GamebasePopupWebView", GamebaseError.WEBVIEW_HTTP_ERROR,
                            GamebaseException("WebViewBaseClient.onReceivedSslError", -1, "SSL_ERROR : $error")
                        )
                    )
                }
            }, null, false
        )
    }

    /**
     * IGNORE does nothing. ALWAYS_CLOSE dismisses even when page history exists. GO_BACK_OR_CLOSE
     * steps back through history first.
     */
    fun onBackPressed(backKeyAction: BackPressAction, webView: WebView?) {
        CoroutineLauncher.launch("GamebasePopupWebView.onBackPressed()", Dispatchers.Main) {
            when (backKeyAction) {
                BackPressAction.IGNORE -> return@launch
                BackPressAction.ALWAYS_CLOSE -> dismiss(null, true)
                BackPressAction.GO_BACK_OR_CLOSE -> handleBackPress(webView)
            }
        }
    }

    /**
     * When the root is attached to a window but the dialog's decor view is not, the popup is
     * dismissed. The check is skipped before dialog exists and after an outside-touch dismiss. On
     * detach, the listener removes itself so it reacts only during the first attach.
     */
    private inner class PopupAttachStateListener(private val outer: GamebasePopupWebView) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            if (!this@GamebasePopupWebView::dialog.isInitialized) {
                return
            }
            if (dismissedByTouchOutside) {
                return
            }
            if (!outer.isDialogAttached(dialog)) {
                dismiss(null)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
        }
    }

    inner class WebViewBaseClient : WebViewClient() {
        /**
         * Set in onPageStarted and read in onPageFinished, only to log the load time.
         */
        private var pageStartTime: Long = 0L

        /**
         * This overload acts only below M. On newer versions the request-based overload handles
         * errors, and its super call can route into this one, so the version check prevents double
         * reporting. The error is reported, and the popup closes when shouldDismissOnError(true)
         * allows it.
         */
        @Deprecated("Deprecated in Java")
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            inDescription: String?,
            inFailingUrl: String?
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val description = inDescription ?: "null"
                val failingUrl = inFailingUrl ?: "null"
                Logger.d(
                    POPUP_WEB_VIEW_LOG_TAG,
                    "onReceivedError($errorCode, $description, $failingUrl)"
                )
                WebErrorReporter.report(
                    failingUrl,
                    errorCode
                ) { view }
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (shouldDismissOnError(true)) {
                    dismiss(
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.webview.GamebasePopupWebView", GamebaseError.WEBVIEW_HTTP_ERROR,
                            GamebaseException(
                                "WebViewBaseClient.onReceivedError", errorCode,
                                getErrorDescription(errorCode, description)
                            )
                        )
                    )
                }
            }
        }

        /**
         * History changes with every navigation, so the back button's visibility is recomputed
         * here.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            Logger.v(POPUP_WEB_VIEW_LOG_TAG, "doUpdateVisitedHistory : $url")
            updateBackButtonVisibility()
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        /**
         * Fires for every page, including later navigations. showDimmedLayout guards against a
         * second reveal, so only the first finish shows the popup.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "onPageFinished($url)")
            Logger.d(
                POPUP_WEB_VIEW_LOG_TAG,
                "Page loading time: ${System.currentTimeMillis() - pageStartTime}ms. progress : ${view?.progress}")
            webViewListener?.onPageFinished(view, url)
            CoroutineLauncher.launch("GamebasePopupWebView.show", Dispatchers.Main) {
                // 웹뷰 열기 성공시 로딩 뷰 없애기
                hideLoadingOverlay()

                showDimmedLayout()
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "onPageStarted($url)")

            // 페이지 로딩이 시작되면 타임아웃 체크를 취소합니다.
            timeoutCheckJob.cancel()
            pageStartTime = System.currentTimeMillis()
            webViewListener?.onPageStarted(view, url, favicon)
            super.onPageStarted(view, url, favicon)
        }

        @Deprecated("deprecated 되었으나, API 24미만에서 해당 함수를 불러주기 때문에 제거 불가능.")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "shouldOverrideUrlLoading($url)")
            if (matchesSchemeList(url)) {
                notifySchemeEvent(url, intent.isAutoCloseByCustomScheme())
                return true
            }
            if (webViewListener != null) {
                if (webViewListener.shouldOverrideUrl(view, url)) {
                    return true
                }
            }
            if (shouldHandleCustomScheme(view, url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            if (error != null) {
                Logger.d(
                    POPUP_WEB_VIEW_LOG_TAG, "onReceivedSslError(" +
                            "url: " + error.url + ", " +
                            "ssl error: " + error + ")"
                )
            }
            // The handler goes to the dialog, and the user's choice decides whether loading
            // proceeds.
            showSslErrorDialog(handler, error)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Only M and later report here, using the request URL, or null when absent, and an
            // error code that falls back to -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var logStr: String = ""
                request?.let {
                    logStr += """
                        
                        URL : ${request.url}
                        """.trimIndent()
                }
                error?.let {
                    logStr += """
                        
                        ErrorCode : ${error.errorCode}
                        """.trimIndent()
                    logStr += """
                        
                        Description : ${error.description}
                        """.trimIndent()
                }
                Logger.d(POPUP_WEB_VIEW_LOG_TAG, "onReceivedError > $logStr")
                val url = request?.url
                val failingUrl = if (request != null && url != null) url.toString() else null
                WebErrorReporter.report(
                    failingUrl,
                    error?.errorCode ?: -1
                ) { view }
            }
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only main-frame failures may close the popup. Sub-resource errors are logged and
                // reported but never dismiss it.
                if (shouldDismissOnError(request?.isForMainFrame ?: false)) {
                    val errorCode = error?.errorCode ?: -1
                    val gamebaseException = GamebaseError.newError(
                        "com.pridalio.android.gamebase.webview.GamebasePopupWebView", GamebaseError.WEBVIEW_HTTP_ERROR,
                        GamebaseException(
                            "WebViewBaseClient.onReceivedError", error?.errorCode ?: -1,
                            getErrorDescription(errorCode, error?.description.toString())
                        )
                    )
                    dismiss(gamebaseException)
                }
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            val message = StringBuilder()
            request?.let {
                val url: Uri? = request.url
                if (url != null) {
                    message.append("url : $url")
                }
            }
            errorResponse?.let {
                message.append(", http status code : ${errorResponse.statusCode}")
            }
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "onReceivedHttpError($message)")
            super.onReceivedHttpError(view, request, errorResponse)
            // Like onReceivedError, only a main-frame HTTP error can close the popup. The status
            // code becomes the exception's code, with -1 when no response was given.
            if (shouldDismissOnError(request?.isForMainFrame ?: false)) {
                dismiss(
                    GamebaseError.newError(
                        "com.pridalio.android.gamebase.webview.GamebasePopupWebView", GamebaseError.WEBVIEW_HTTP_ERROR,
                        GamebaseException(
                            "WebViewBaseClient.onReceivedHttpError",
                            errorResponse?.statusCode ?: -1,
                            errorResponse.toString()
                        )
                    )
                )
            }
        }

        override fun onReceivedClientCertRequest(
            view: WebView?,
            request: ClientCertRequest?
        ) {
            // Logged only. The default client behavior decides how the request is answered.
            Logger.w(POPUP_WEB_VIEW_LOG_TAG, "onReceivedClientCertRequest : $request")
            super.onReceivedClientCertRequest(view, request)
        }

        @TargetApi(Build.VERSION_CODES.O)
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
            Logger.w(
                POPUP_WEB_VIEW_LOG_TAG,
                "Popup WebView closed due to unexpected native crash"
            )

            val gamebaseInternalReport = getInternalReport(activity.applicationContext)
            gamebaseInternalReport?.reportNativeForceClose(
                view?.url,
                getRenderProcessGoneInfo(view, detail)
            )

            val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.webview.GamebasePopupWebView",
                GamebaseError.WEBVIEW_UNKNOWN_ERROR,
                "Popup WebView closed due to unexpected native crash"
            )

            dismiss(gamebaseException)

            return true
        }
    }

    inner class WebChromeClientImpl : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The page's title shows only when no custom title is set.
            setTitleText(binding.titleView, title, intent.getTitleText())
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            Logger.d(POPUP_WEB_VIEW_LOG_TAG, "onShowFileChooser()")

            // webview에 여러번 파일 업로드를 시도하면 이전 콜백이 남아있는 현상을 방어
            if (fileChooserCallback != null) {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
            }
            fileChooserCallback = filePathCallback
            fileChooserParams?.apply {
                Logger.d(POPUP_WEB_VIEW_LOG_TAG, "acceptType: ")
                for (acceptType in acceptTypes) {
                    Logger.d(POPUP_WEB_VIEW_LOG_TAG, acceptType)
                }
                Logger.d(POPUP_WEB_VIEW_LOG_TAG, "Title: $title")
                Logger.d(POPUP_WEB_VIEW_LOG_TAG, "Mode: $mode")
                Logger.d(POPUP_WEB_VIEW_LOG_TAG, "captureEnabled: $isCaptureEnabled")
                Logger.d(POPUP_WEB_VIEW_LOG_TAG, "FilenameHint: $filenameHint")
            }

            try {
                // Runs when the uploader closes, so a later chooser request does not see a stale
                // callback.
                val fileUploaderCloseListener = WebViewActivity.UploadListener {
                    fileChooserCallback = null
                }
                // A new uploader is created for each request, and it shows a permission-denied
                // dialog when access is refused. onActivityResult routes results to this instance.
                fileUploader = FileUploaderFactory.createFileUploader(
                    activity,
                    fileChooserParams,
                    fileUploaderCloseListener
                ) { permission ->
                    showPermissionDeniedDialog(activity, permission)
                }
                fileUploader?.upload(
                    activity,
                    filePathCallback,
                    fileChooserParams
                )
                return true
            } catch (e: ActivityNotFoundException) {
                fileChooserCallback = null
                e.printStackTrace()
                Logger.w(
                    POPUP_WEB_VIEW_LOG_TAG,
                    "Exception while opening file chooser activity : " + e.message
                )
                SimpleToast.showToast(
                    activity.applicationContext,
                    "Cannot Open File Chooser",
                    Toast.LENGTH_LONG
                )
            }
            return false
        }
    }
}
