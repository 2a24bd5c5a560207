package com.pridalio.android.gamebase.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util2.DisplayUtil
import com.pridalio.android.gamebase.util2.MemoryUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows a progress indicator while a Gamebase-related job is being processed.
 *
 * @property logTag The log tag used to identify the source of log messages.
 * Defaults to "GamebaseProgress".
 */
open class GamebaseProgress(private val logTag: String = "GamebaseProgress") {
    // Threshold handed to the low-memory check before the progress is shown.
    open val memoryThreshold: Int = 640_000
    /**
     * These are read and written only inside coroutines on the main dispatcher.
     */
    private var progressLayout: FrameLayout? = null
    private var progressView: View? = null
    private var showJob: Job? = null
    private var dismissJob: Job? = null

    @get:DrawableRes
    private val animationResource: Int
        get() = R.drawable.gamebase_member_webview_login_loading_animation

    /**
     * Creates the layout container for the progress view.
     *
     * @param activity The activity that will host the progress view.
     * @param consumesClickEvent Whether the layout should consume touch events to prevent
     * interactions with the background.
     * @param shouldDimBackground Whether to apply a translucent background to dim the background.
     * @return A FrameLayout instance with the specified background and touch behavior.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createLayout(
        activity: Activity,
        consumesClickEvent: Boolean,
        shouldDimBackground: Boolean
    ) = FrameLayout(activity).apply {
        // ARGB alpha 0x50 is 80/255, about 31% black over the content.
        setBackgroundColor(if (shouldDimBackground) Color.parseColor("#50000000") else Color.TRANSPARENT)
        if (consumesClickEvent) {
            // Returning true swallows every touch, so views underneath receive none while the
            // layout is attached.
            setOnTouchListener { view, motionEvent -> consumeTouch(view, motionEvent) }
        }
    }

    /**
     * Creates the progress image using an animated drawable resource.
     *
     * @param activity The activity in which the progress image will be displayed.
     * @return The ImageView containing the progress animation, or null to skip showing the progress.
     */
    open fun createProgressImage(activity: Activity): View? {
        val progressImage = ImageView(activity)

        // Set as the background because show() and dismiss() read the background as an
        // AnimationDrawable to start and stop it.
        progressImage.setBackgroundResource(animationResource)

        return progressImage
    }

    /**
     * Displays the progress view in the specified activity after an optional delay.
     *
     * @param activity The activity where the progress view will be shown.
     * @param consumesClickEvent Determines whether the progress view should consume touch events.
     * @param shouldDimBackground Indicates if the background should be dimmed while showing the
     * progress.
     * @param delayMillis The duration in milliseconds to wait before showing the progress view.
     */
    fun show(
        activity: Activity,
        consumesClickEvent: Boolean,
        shouldDimBackground: Boolean,
        delayMillis: Long
    ) {
        // The show job stays active through the 11-second auto-dismiss wait, so repeated show()
        // calls are ignored until dismiss() cancels it.
        if (showJob?.isActive == true) {
            ProgressLogger.debug(logTag, "previous show() is not finished. return")
            return
        }

        // The low-memory check returns before any pending dismiss is cancelled, so a skipped show
        // leaves the current state untouched.
        if (!MemoryUtil.hasEnoughMemory(activity, memoryThreshold)) {
            ProgressLogger.warn(logTag, "skip show Progress. low memory")
            return
        }

        ProgressLogger.debug(logTag, "Cancel dismissJob")
        // Stops a queued dismiss that has not run yet from acting once this show starts.
        dismissJob?.cancel()

        showJob = CoroutineScope(Dispatchers.Main).launch {
            ProgressLogger.debug(logTag, "show() - delay : $delayMillis")
            delay(delayMillis)
            ProgressLogger.debug(logTag, "show() - after delay")
            // Detach any layout left attached from an earlier show before the fields are replaced.
            progressLayout?.let { (it.parent as ViewManager?)?.removeView(it) }

            val layout = createLayout(activity, consumesClickEvent, shouldDimBackground)
            // Returning here, before the fields are assigned, leaves nothing for dismiss() to
            // remove.
            val imageView = createProgressImage(activity) ?: return@launch

            // The fields are set before the checks below; dismiss() copes with a never-attached
            // layout because its parent is then null.
            progressLayout = layout
            progressView = imageView

            if (activity.isFinishing) {
                ProgressLogger.debug(logTag, "activity isFinishing. return.")
                return@launch
            }

            if (layout.parent != null) {
                ProgressLogger.debug(logTag, "progressLayout already has parent. return.")
                return@launch
            }

            activity.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            // The image is a 35 dp square centred in the full-screen layout.
            val imageSize = DisplayUtil.dpToPx(35, activity)
            layout.addView(
                imageView,
                FrameLayout.LayoutParams(imageSize, imageSize, Gravity.CENTER)
            )
            layout.requestLayout()
            (imageView.background as AnimationDrawable?)?.start()

            // dismiss progress automatically 11 seconds later
            delay(11_000L)
            // dismiss() cancels this very job, but its removal work runs in a separate coroutine,
            // so the view still gets taken down.
            dismiss("by delay")
        }
    }

    /**
     * Dismisses the progress indicator with an optional log message.
     *
     * @param message A log message describing why the progress indicator is being dismissed.
     */
    fun dismiss(message: String? = null) {
        ProgressLogger.debug(logTag, "Cancel show()")
        // Cancelling drops a show still waiting out its delay and also stops the pending
        // auto-dismiss timer.
        showJob?.cancel()

        // Only one dismissal runs at a time; later calls during it are dropped.
        if (dismissJob?.isActive == true) {
            ProgressLogger.debug(logTag, "previous dismiss() is not finished. return")
            return
        }

        dismissJob = CoroutineScope(Dispatchers.Main).launch {
            ProgressLogger.debug(logTag, "dismiss($message)")

            // If nothing is shown, the dismissal does nothing.
            val cachedProgressView = progressView ?: return@launch
            val cachedProgressLayout = progressLayout ?: return@launch

            (cachedProgressView.background as AnimationDrawable?)?.stop()
            cachedProgressLayout.visibility = View.INVISIBLE

            if (cachedProgressLayout.indexOfChild(cachedProgressView) >= 0) {
                cachedProgressLayout.removeView(cachedProgressView)
            }
            (cachedProgressLayout.parent as ViewManager?)?.removeView(cachedProgressLayout)

            // Clearing both fields lets the next show() start from an empty state.
            progressView = null
            progressLayout = null
        }
    }

    /**
     * Shows a progress indicator without additional customization options.
     *
     * @param activity The activity in which the progress indicator will be displayed.
     */
    fun showWithoutOptions(activity: Activity) {
        // No delay, no dimming, and touches pass through to the activity.
        show(activity, false, false, 0)
    }

    /**
     * Consumes the touch event for a given view.
     *
     * @param view The view to set the touch listener on.
     * @param motionEvent The motion event to be consumed.
     * @return Always returns true to indicate the event was handled.
     */
    private fun consumeTouch(view: View, motionEvent: MotionEvent) = true

    /**
     * Prefixes every message so progress logs stay identifiable under any caller-supplied tag.
     */
    object ProgressLogger {
        fun debug(tag: String, message: String) {
            Logger.d(tag, "[GamebaseProgress] $message")
        }

        fun warn(tag: String, message: String) {
            Logger.w(tag, "[GamebaseProgress] $message")
        }

        fun error(tag: String, message: String) {
            Logger.e(tag, "[GamebaseProgress] $message")
        }
    }
}
