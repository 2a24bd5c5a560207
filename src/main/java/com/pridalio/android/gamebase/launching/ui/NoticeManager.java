package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.launching.data.LaunchingAlertNotice;

/**
 * Shows the launching notice as an alert; the callback runs when the user closes it.
 */
public final class NoticeManager {
    private static final String TAG = "NoticeManager";

    public interface NoticeCallback {
        void onComplete();
    }

    public void showNotice(@NonNull Activity activity, @NonNull LaunchingAlertNotice notice,
                           @Nullable NoticeCallback callback) {
        Logger.d(TAG, "showNotice(" + notice + ")");
        String confirmText = GamebaseSystemInfo.getInstance().getGamebaseLanguage()
                .getLocalizedStringValue("common_ok_button");
        SimpleAlertDialog.show(activity, notice.getTitle(), notice.getMessage(), confirmText,
                (dialog, which) -> {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }, false);
    }

    /** The notice is an alert and starts no activity, so no result is waited for. */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }
}
