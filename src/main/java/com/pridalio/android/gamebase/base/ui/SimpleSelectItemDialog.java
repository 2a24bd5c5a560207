/*
 * Shows an AlertDialog listing items where a single tap picks one, plus an optional negative
 * button. The List-based overloads convert the items to a CharSequence array and delegate to the
 * array form, which builds and shows the dialog on the context's main thread. The item listener
 * receives the tapped item's index, and the platform closes the dialog after the tap. There is no
 * positive button.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class SimpleSelectItemDialog {

    @SuppressWarnings("unused")
    private static final String TAG = "SimpleSelectItemDialog";

    /**
     * Cancelable by default, with no cancel listener.
     */
    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final List<String> items,
                            @Nullable DialogInterface.OnClickListener listener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener) {
        show(context, title, items, listener, negativeButtonText, negativeButtonListener, null, true);
    }

    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final List<String> items,
                            @Nullable DialogInterface.OnClickListener listener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener onCancelListener,
                            final boolean cancelable) {
        // Converts the list to an array in list order, so the index passed to the listener is the
        // item's position in the list.
        show(context, title, items.toArray(new CharSequence[0]), listener, negativeButtonText, negativeButtonListener, onCancelListener, cancelable);
    }

    /**
     * A null listener still lets a tap close the dialog, but nothing is told which item was
     * chosen.
     */
    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final CharSequence[] items,
                            @Nullable DialogInterface.OnClickListener listener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener onCancelListener,
                            final boolean cancelable) {
        // Builder.show() creates and shows the dialog at once, inside the runnable so it runs on
        // the main thread.
        final Runnable showAlertDialogRunnable = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setOnCancelListener(onCancelListener)
                .setCancelable(cancelable)
                .show();

        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(showAlertDialogRunnable);
        } else {
            showAlertDialogRunnable.run();
        }
    }
}
