/*
 * Shows an AlertDialog with a single text field under the title and message, so a caller can read
 * what the user typed. The short show creates its own EditText and adapts the caller's listener so
 * it receives that field on a positive click; the full show places any given EditText in the
 * dialog. Building and showing always happen on the context's main thread, posted there when
 * called from another thread.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SimpleInputTextDialog {
    @SuppressWarnings("unused")
    private static final String TAG = "SimpleInputTextDialog";

    /**
     * Unlike the standard click listener it receives the EditText, so the caller can read its text
     * when the button is pressed.
     */
    public interface OnClickListener {
        void onClick(final DialogInterface dialog, final EditText editText);
    }

    /**
     * Always cancelable and without a cancel listener; a new EditText is created for each call.
     */
    public static void show(@NonNull final Context context, @NonNull final String title, @NonNull final String message, @Nullable final String positiveButtonText, @Nullable final OnClickListener positiveButtonListener, @Nullable final String negativeButtonText, @Nullable final DialogInterface.OnClickListener negativeButtonListener) {
        final EditText editText = new EditText(context);
        // Adapts the standard listener to this class's listener; the button index is dropped, and
        // a null listener means the click only closes the dialog.
        show(context, title, message, editText, positiveButtonText, (dialog, which) -> {
            if (positiveButtonListener != null) {
                positiveButtonListener.onClick(dialog, editText);
            }
        }, negativeButtonText, negativeButtonListener, null, true);
    }

    /**
     * The given EditText becomes the dialog's content view, so the caller keeps the reference to
     * read or change it.
     */
    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final String message,
                            @NonNull final EditText editText,
                            @Nullable final String positiveButtonText,
                            @Nullable final DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable final String negativeButtonText,
                            @Nullable final DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable final DialogInterface.OnCancelListener onCancelListener,
                            final boolean cancelable) {
        final Runnable showAlertDialogRunnable = () -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(editText)
                    .setPositiveButton(positiveButtonText, positiveButtonListener)
                    .setNegativeButton(negativeButtonText, negativeButtonListener)
                    .setOnCancelListener(onCancelListener)
                    .setCancelable(cancelable)
                    .create();

            alertDialog.show();
        };

        // Calls off the main thread are posted to the main looper, so the dialog appears only
        // after the current main-thread work finishes.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(showAlertDialogRunnable);
        } else {
            showAlertDialogRunnable.run();
        }
    }
}
