package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Market launcher.
 */
final class MarketOpener {

    /** An interface for callback when the market is closed. */
    public interface MarketCloseCallback {

        /** Action performed when the market is closed. */
        void onClosed();
    }

    private int requestCode;

    private MarketCloseCallback closeCallback;

    /**
     * Notifies that the popup is closed.
     */
    private void notifyClosed() {
        Logger.d("MarketOpener", "Closed");
        if (closeCallback != null) {
            // Cleared after running so a later result cannot fire the callback twice.
            closeCallback.onClosed();
            closeCallback = null;
        }
    }

    /**
     * This method needs to be called in the onActivityResult event of the activity.
     *
     * @param requestCode Activity's request code.
     * @param resultCode Whether the result was successful, not successful, canceled, etc.
     * @param data The intent data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, because MaintenancePage receives the same results.
        if (requestCode == this.requestCode) {
            Logger.d("MarketOpener",
                "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            notifyClosed();
        }
    }

    /**
     * Displays a toast to tell the user that the market does not exist.
     * This method is invoked only when no activity is found to open the market link.
     *
     * @param activity The activity.
     */
    public void showMarketNotFoundToast(@NonNull Activity activity) {
        String noticeText =
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("android_launching_market_app_not_exist_message");
        Gamebase.Util.showToast(activity.getApplicationContext(), noticeText, Toast.LENGTH_LONG);
    }

    /**
     * Opens the market by using the Android intent.
     *
     * @param activity The activity.
     * @param marketUrl The market URL.
     * @param closeCallback Callback for market close.
     * @param requestCode Request code.
     */
    void openMarket(
        @NonNull Activity activity,
        @NonNull String marketUrl,
        @Nullable MarketCloseCallback closeCallback,
        int requestCode
    ) {
        Logger.d("MarketOpener", "openMarket(" + marketUrl + ")");
        // Stored before the launch so the failure paths below can still notify the caller.
        this.closeCallback = closeCallback;
        this.requestCode = requestCode;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            activity.startActivityForResult(intent, this.requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w("MarketOpener", "openMarket(" + marketUrl + ") occur the exception");
            Logger.w("MarketOpener", e.getMessage());
            Logger.w("MarketOpener", "This device may do not have the market application.");
            showMarketNotFoundToast(activity);
            notifyClosed();
        } catch (Exception e) {
            Logger.w("MarketOpener", "openMarket(" + marketUrl + ") occur the exception");
            Logger.w("MarketOpener", e.getMessage());
            notifyClosed();
        }
    }
}
