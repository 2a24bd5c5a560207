/*
 * Turns the status code in a LaunchingInfo into the matching user-facing step: continuing at once,
 * a toast, or one of several localized popups for recommended or required updates, blocked users,
 * closed service, maintenance or errors. Every path is meant to end by calling the caller's
 * PopupCallback, though some go through the market, a web view or the maintenance page first. The
 * MarketOpener and MaintenancePage instances keep the pending request code and close callback
 * between calls, so the hosting activity must forward its onActivityResult here for those flows to
 * finish. Update dialogs are shown on the main thread.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * Launching Information Popup
 */
public final class LaunchingStatusPopup {

    /**
     * REQUIRED_UPDATE keeps the default update-required title and update-now button, while
     * UNREGISTERED_CLIENT_VERSION swaps both for the unregistered-version title and a go-to-store
     * button; the button still opens the market either way.
     */
    public enum RequiredUpdatePopupType {
        REQUIRED_UPDATE,
        UNREGISTERED_CLIENT_VERSION
    }

    /** An interface for popup actions. */
    public interface PopupCallback {

        /** Action */
        void onAction();
    }

    /**
     * Stores one pending maintenance request at a time, and its result only arrives through
     * onActivityResult below, so the same popup instance must receive the activity results.
     */
    private final MaintenancePage maintenancePage = new MaintenancePage();

    /**
     * Shared by the required and recommended update flows, which both use request code 38291, so a
     * later openMarket call replaces the callback stored by an earlier one.
     */
    private final MarketOpener marketOpener = new MarketOpener();

    /**
     * Displays a popup.
     *
     * @param activity The activity.
     * @param title The popup title.
     * @param message The popup message.
     * @param buttonText The button text to be displayed in the popup.
     * @param callback A callback for popup actions.
     */
    private static void showPopup(
        @NonNull Activity activity,
        @NonNull String title,
        @NonNull String message,
        @Nullable String buttonText,
        @NonNull PopupCallback callback) {
        // Whatever button is pressed, onDismissed ignores the dialog and button index and just
        // runs the callback.
        SimpleAlertDialog.show(
            activity,
            title,
            message,
            buttonText,
            (dialog, which) -> onDismissed(callback, dialog, which),
            false);
    }

    /**
     * Creates and shows the dialog on the current thread; showUpdateRequiredPopup makes sure this
     * runs on the main looper.
     */
    private static void showDialog(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity, so the service-closed flow ends the app's screens after the caller reacts.
     */
    private static void onServiceClosed(PopupCallback callback, Activity activity) {
        callback.onAction();
        // The caller's callback runs before ActivityCompat.finishAffinity is invoked with the activity.
        ActivityCompat.finishAffinity(activity);
    }

    private static void onDismissed(PopupCallback callback, DialogInterface dialog, int which) {
        callback.onAction();
    }

    /**
     * Choosing "later" skips the market entirely and lets the launch flow continue.
     */
    private static void onUpdateLaterClicked(PopupCallback callback,
                                             DialogInterface dialog, int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update later button.");
        callback.onAction();
    }

    /**
     * The exception is dropped; only the caller's callback is invoked, so the flow goes on as if
     * the detail view had closed.
     */
    private static void onWebViewError(PopupCallback callback, GamebaseException e) {
        callback.onAction();
    }

    /**
     * The caller's callback is reached from here only through the lambda passed to showWebView;
     * the dialog and button index are unused.
     */
    private static void showUpdateDetailWebView(
        final Activity activity,
        final UpdateInfo updateInfo,
        final PopupCallback callback,
        DialogInterface dialog, int which) {

        Gamebase.WebView.showWebView(
            activity,
            updateInfo.detailUrl,
            null,
            e -> onWebViewError(callback, e),
            null,
            null);
    }

    /**
     * Call from the hosting activity's onActivityResult; both helpers compare the request code
     * with the one they stored, so forwarding every result to both only wakes the one whose code
     * matches.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        marketOpener.onActivityResult(requestCode, resultCode, data);
        maintenancePage.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the service-closed popup, closing this one only runs the callback and leaves the
     * activity open.
     */
    private void showBlockedUserPopup(
        @NonNull Activity activity,
        @NonNull String message,
        @NonNull PopupCallback callback
    ) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_blocked_user_title");
        String confirmText = gamebaseLanguage.getLocalizedStringValue("common_close_button");

        Logger.d("LaunchingStatusPopup", "showBlockedUserPopup(" + message + ")");

        showPopup(activity, title, message, confirmText, callback);
    }

    /**
     * The close button first runs the caller's callback and then finishes the activity's affinity,
     * so no further screens of the app stay open.
     */
    private void showServiceClosedPopup(
        @NonNull final Activity activity,
        @NonNull final String message,
        @NonNull final PopupCallback callback
    ) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_service_closed_title");
        String confirmText = gamebaseLanguage.getLocalizedStringValue("common_close_button");

        Logger.d("LaunchingStatusPopup", "showServiceClosedPopup(" + message + ")");

        showPopup(
            activity,
            title,
            message,
            confirmText,
            () -> onServiceClosed(callback, activity)
        );
    }

    /**
     * The caller's callback is used directly as the market close callback, so the flow continues
     * when the market returns a result or fails to open, without showing the popup again.
     */
    private void openMarketForRequiredUpdate(Activity activity,
                                      final UpdateInfo updateInfo,
                                      final PopupCallback callback,
                                      DialogInterface dialog, int which) {
        marketOpener.openMarket(
            activity,
            updateInfo.installUrl,
            callback::onAction, 38291
        );
    }

    /**
     * Public entry that can be called from any thread: for example, UNREGISTERED_CLIENT_VERSION
     * shows the unregistered-version title with a go-to-store button, and a non-empty detailUrl
     * adds a second button.
     */
    public void showUpdateRequiredPopup(
        @NonNull final Activity activity,
        @NonNull final UpdateInfo updateInfo,
        @NonNull final RequiredUpdatePopupType requiredUpdatePopupType,
        @NonNull final PopupCallback callback
    )  {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_update_required_title");
        String confirmText = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");

        if (requiredUpdatePopupType.equals(RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION)) {
            title = gamebaseLanguage.getLocalizedStringValue("launching_unregistered_client_version");
            confirmText = gamebaseLanguage.getLocalizedStringValue("launching_goto_store");
        }

        Logger.d("LaunchingStatusPopup", "showUpdateRequiredPopup(" + updateInfo + ")");

        // Non-cancelable, so back or an outside touch cannot dismiss it; the user has to pick one
        // of the buttons.
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(updateInfo.message)
            .setPositiveButton(confirmText,
                (dialog, which) -> openMarketForRequiredUpdate(activity, updateInfo, callback, dialog, which))
            .setCancelable(false);

        // The detail button is added only when there is a detail URL; otherwise opening the market
        // is the only choice.
        if (!StringUtil.isNullOrEmpty(updateInfo.detailUrl)) {
            alertBuilder.setNegativeButton(gamebaseLanguage.getLocalizedStringValue("common_show_detail_button"),
                (dialog, which) -> showUpdateDetailWebView(
                    activity,
                    updateInfo,
                    callback,
                    dialog,
                    which));
        }

        Runnable runnable = () -> showDialog(alertBuilder);

        // AlertDialog must be shown on the UI thread, so a call from another thread is posted to
        // the activity's main looper; on the main thread it shows at once.
        if (Looper.myLooper() != activity.getMainLooper()) {
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The close callback passed here re-posts the recommended popup rather than continuing the
     * flow.
     */
    private void onUpdateNowClicked(Activity activity,
                                    final String marketUrl,
                                    final MarketOpener.MarketCloseCallback callback,
                                    DialogInterface dialog, int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update now button.");
        marketOpener.openMarket(activity, marketUrl, callback, 38291);
    }

    private void runUpdateRecommendedPopup(Activity activity, String message, String marketUrl, final PopupCallback callback) {
        showUpdateRecommendedPopup(activity, message, marketUrl, callback);
    }

    /**
     * Posting to the main looper puts the re-shown dialog on the UI thread, whichever thread
     * delivers the market result.
     */
    private void postUpdateRecommendedPopup(Activity activity, String message, String marketUrl, final PopupCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> runUpdateRecommendedPopup(
            activity,
            message,
            marketUrl,
            callback));
    }

    /**
     * The popup keeps coming back until "later" is chosen: tapping "now" opens the market with
     * code 38291, and when that result arrives, or the market cannot be opened, the close callback
     * posts this same popup again with the same message and URL. Only the later button runs the
     * caller's callback.
     */
    private void showUpdateRecommendedPopup(
        @NonNull final Activity activity,
        @NonNull final String message,
        @NonNull final String marketUrl,
        @NonNull final PopupCallback callback
    ) {
        Logger.d("LaunchingStatusPopup", "showUpdateRecommendedPopup(" + message + ")");

        final MarketOpener.MarketCloseCallback marketCloseCallback =
            () -> postUpdateRecommendedPopup(activity, message, marketUrl, callback);

        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_update_recommended_title");
        String confirmText = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");
        String cancelText = gamebaseLanguage.getLocalizedStringValue("launching_update_later_label");

        SimpleAlertDialog.show(
            activity,
            title,
            message,
            confirmText,
            (dialog, which) -> onUpdateNowClicked(activity, marketUrl, marketCloseCallback, dialog, which),
            cancelText,
            (dialog, which) -> onUpdateLaterClicked(callback, dialog, which),
            false);
    }

    /**
     * Request code 38292 keeps the maintenance result apart from the market's 38291; the caller's
     * callback runs once MaintenancePage sees that result.
     */
    private void showMaintenanceDetail(final Activity activity,
                                       final String message,
                                       final LaunchingMaintenanceInfo maintenanceInfo,
                                       final PopupCallback callback) {
        maintenancePage.show(
            activity,
            message,
            maintenanceInfo,
            callback::onAction,
            38292);
    }

    /**
     * The only button here opens the maintenance details, so the flow does not continue until that
     * page reports it has closed.
     */
    private void showServiceCheckPopup(
        @NonNull Activity activity,
        @NonNull String message,
        @NonNull LaunchingMaintenanceInfo maintenanceInfo,
        @NonNull PopupCallback callback
    ) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_maintenance_title");
        String confirmText = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");

        Logger.d("LaunchingStatusPopup", "showServiceCheckPopup(" + message + ")");

        showPopup(
            activity,
            title,
            message,
            confirmText,
            () -> showMaintenanceDetail(activity, message, maintenanceInfo, callback)
        );
    }

    /**
     * Builds the message from the localized unknown-error text plus the code, for example status
     * 500 gives that text followed by "(500)".
     */
    private void showCommonErrorPopup(
        @NonNull Activity activity,
        int code,
        @NonNull PopupCallback callback
    ) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("common_error_label");
        String message = gamebaseLanguage.getLocalizedStringValue("common_unknown_error_message")
            + "(" + code + ")";
        String confirmText = gamebaseLanguage.getLocalizedStringValue("common_ok_button");

        Logger.d("LaunchingStatusPopup", "showCommonErrorPopup(\"" + message + "\")");

        showPopup(activity, title, message, confirmText, callback);
    }

    /**
     * Chooses one branch per status code; in each branch the callback either runs at once or is
     * handed on to the popup that ends that branch.
     */
    public void showStatusPopup(
        @NonNull Activity activity,
        @NonNull LaunchingInfo launchingInfo,
        @NonNull PopupCallback callback
    ) {
        LaunchingStatus status = launchingInfo.getStatus();
        int statusCode = status.getCode();

        switch (statusCode) {

            // Continues without a popup
            case 200:
            case 203:
            case 204:
                // These codes need no user interaction, so launching continues right away.
                callback.onAction();
                break;

            // Recommended update
            case 201:
                // The market URL is sent to MarketOpener if the user picks update now.
                showUpdateRecommendedPopup(
                    activity,
                    status.getMessage(),
                    launchingInfo.getMarketUrl(),
                    callback
                );
                break;

            // Shows the status message as a toast and continues
            case 202:
            case 205:
                // The toast does not block, so the callback runs at once without waiting for it.
                SimpleToast.showToast(activity, status.getMessage(), Toast.LENGTH_LONG);
                callback.onAction();
                break;

            // Required update
            case 300:
                // Bundles the status message, market URL and forced-update detail URL; the detail
                // URL decides whether the popup shows a detail button.
                UpdateInfo updateInfo = UpdateInfo.from(
                    status.getMessage(),
                    launchingInfo.getMarketUrl(),
                    launchingInfo.getForceUpdateDetailUrl()
                );
                showUpdateRequiredPopup(activity, updateInfo, RequiredUpdatePopupType.REQUIRED_UPDATE, callback);
                break;

            // Blocked user
            case 301:
                showBlockedUserPopup(activity, status.getMessage(), callback);
                break;

            // Service closed
            case 302:
                showServiceClosedPopup(activity, status.getMessage(), callback);
                break;

            // Maintenance
            case 303:
            // Both codes share the maintenance popup and take their details from the launching
            // info's maintenance data.
            case 304:
                showServiceCheckPopup(
                    activity,
                    status.getMessage(),
                    launchingInfo.getMaintenanceInfo(),
                    callback
                );
                break;

            // Error popup whose message includes the code, so the user sees "(500)".
            case 500:
                showCommonErrorPopup(activity, statusCode, callback);
                break;

            default:
                // Codes not listed above are split by GamebaseCore.isPlayable: playable ones are
                // logged as a warning and continue, and all the rest get the generic error popup
                // showing their code.
                if (GamebaseCore.isPlayable(statusCode)) {
                    Logger.w("LaunchingStatusPopup", "launchingInfo status: playable but undefined status code (" + statusCode + ")");
                    callback.onAction();
                } else {
                    showCommonErrorPopup(activity, statusCode, callback);
                }
                break;
        }
    }
}
