/*
 * Shows an AlertDialog listing items with check boxes, plus optional positive and negative
 * buttons. The List-based overloads convert the items to a CharSequence array and start with
 * nothing checked, then pass to the array form, which can take an initial checked state. Each tick
 * change goes to the multi-choice listener with the item's index and new state; reading the final
 * selection on a button press is up to the caller, for example by tracking those callbacks. The
 * dialog is built and shown on the context's main thread, posted there when called from another
 * thread.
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

public class SimpleMultiChoiceDialog {

    @SuppressWarnings("unused")
    private static final String TAG = "SimpleMultiChoiceDialog";

    /**
     * Cancelable by default, with no cancel listener.
     */
    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final List<String> items,
                            @Nullable DialogInterface.OnMultiChoiceClickListener listener,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener)
    {
        show(context, title, items, listener, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener, null, true);
    }

    public static void show(@NonNull final Context context,
                            @NonNull final String title,
                            @NonNull final List<String> items,
                            @Nullable DialogInterface.OnMultiChoiceClickListener listener,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener onCancelListener,
                            final boolean cancelable)
    {
        // Passes null for checkedItems, so every item starts unchecked; the list order sets the
        // indexes given to the listener.
        show(context, title, items.toArray(new CharSequence[0]), null, listener, positiveButtonText, positiveButtonListener, negativeButtonText, negativeButtonListener, onCancelListener, cancelable);
    }

    /**
     * When checkedItems is given, its entry at each index sets that item's initial state, so it
     * should match the length of items.
     */
    public static void show(@NonNull final Context context,
                            @NonNull String title,
                            @NonNull CharSequence[] items,
                            @Nullable boolean[] checkedItems,
                            @Nullable DialogInterface.OnMultiChoiceClickListener listener,
                            @Nullable String positiveButtonText,
                            @Nullable DialogInterface.OnClickListener positiveButtonListener,
                            @Nullable String negativeButtonText,
                            @Nullable DialogInterface.OnClickListener negativeButtonListener,
                            @Nullable DialogInterface.OnCancelListener onCancelListener,
                            final boolean cancelable)
    {
        // Builder.show() creates and shows the dialog in one step; nothing keeps a reference to
        // it.
        final Runnable showAlertDialogRunnable = () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(items, checkedItems, listener)
                .setPositiveButton(positiveButtonText, positiveButtonListener)
                .setNegativeButton(negativeButtonText, negativeButtonListener)
                .setOnCancelListener(onCancelListener)
                .setCancelable(cancelable)
                .show();

        // On the main thread the dialog shows before show returns; from another thread it is
        // posted and shown later.
        if (Looper.myLooper() != context.getMainLooper()) {
            new Handler(context.getMainLooper()).post(showAlertDialogRunnable);
        } else {
            showAlertDialogRunnable.run();
        }
    }
}
