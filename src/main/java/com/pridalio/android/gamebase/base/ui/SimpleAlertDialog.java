/*
 * Shows a plain Android AlertDialog with a title, a message, up to two buttons and optional cancel
 * handling. The shorter show overloads fill in defaults and delegate down to the full form, which
 * builds and shows the dialog on the context's main thread. A caller on the main thread gets the
 * dialog at once; a call from any other thread is posted to the main looper and shown later, so
 * show returns before the dialog appears. A separate overload does the same with an explicit
 * theme.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SimpleAlertDialog {

    private static final String RESOURCE_POSITIVE_BUTTON_NAME = "gamebase_alert_dialog_positive_button";

    @SuppressWarnings("unused")
    private static final String TAG = "SimpleAlertDialog";

    /**
     * Cancelable by default, with the system OK button and no click listener.
     */
    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message) {
        show(context, title, message, true);
    }

    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, final boolean cancelable) {
        show(context, title, message, null, cancelable);
    }

    /**
     * Starts from "OK" and replaces it with the platform's localized OK string; if the lookup
     * throws, the literal stays as the button text.
     */
    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @Nullable final DialogInterface.OnClickListener positiveButtonListener, final boolean cancelable) {
        String positiveButtonText = "OK";
        try {
            positiveButtonText = context.getResources().getString(android.R.string.ok);
        } catch (Resources.NotFoundException e) {
            // ignore.
        }
        show(context, title, message, positiveButtonText, positiveButtonListener, null, null, null, cancelable);
    }

    /**
     * Passes null negative text, so the dialog has no negative button.
     */
    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final String message,
                            @Nullable final String positiveButtonText,
                            @Nullable final DialogInterface.OnClickListener positiveButtonListener,
                            final boolean cancelable) {
        show(context, title, message, positiveButtonText, positiveButtonListener, null, null, null, cancelable);
    }

    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final String message,
                            @Nullable final String positiveButtonText,
                            @Nullable final DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable final String negativeButtonText,
                            @Nullable final DialogInterface.OnClickListener negativeButtonListener,
                            final boolean cancelable) {
        show(context, title, message, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener, null, cancelable);
    }

    /**
     * Full form; the other unthemed overloads end here.
     */
    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final String message,
                            @Nullable final String positiveButtonText,
                            @Nullable final DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable final String negativeButtonText,
                            @Nullable final DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable final DialogInterface.OnCancelListener onCancelListener,
                            final boolean cancelable) {
        // The dialog is built and shown inside the runnable, so both steps run on the main thread
        // whichever thread called show.
        final Runnable showAlertDialogRunnable = () -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonText, positiveButtonListener)
                    .setNegativeButton(negativeButtonText, negativeButtonListener)
                    .setOnCancelListener(onCancelListener)
                    .setCancelable(cancelable)
                    .create();

            alertDialog.show();
        };

        // Looper.myLooper() is null on a thread without a looper, which also differs from the main
        // looper, so such calls are posted as well.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(showAlertDialogRunnable);
        } else {
            showAlertDialogRunnable.run();
        }
    }

    /**
     * Same flow as the unthemed form, but the theme resource id is passed to the
     * AlertDialog.Builder to style the dialog.
     */
    public static void show(@NonNull final Context context,
                            final int theme,
                            @NonNull final String title,
                            @NonNull final String message,
                            @Nullable final String positiveButtonText,
                            @Nullable final DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable final String negativeButtonText,
                            @Nullable final DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable final DialogInterface.OnCancelListener onCancelListener,
                            final boolean cancelable) {
        final Runnable showAlertDialogRunnable = () -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context, theme)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonText, positiveButtonListener)
                    .setNegativeButton(negativeButtonText, negativeButtonListener)
                    .setOnCancelListener(onCancelListener)
                    .setCancelable(cancelable)
                    .create();

            alertDialog.show();
        };

        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(showAlertDialogRunnable);
        } else {
            showAlertDialogRunnable.run();
        }
    }
}
