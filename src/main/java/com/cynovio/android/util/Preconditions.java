package com.cynovio.android.util;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioSdk;

/**
 * Argument, state and thread checks shared by the SDK modules. Each check throws at once when its
 * condition fails.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(@Nullable Object reference, @Nullable String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    public static void checkNotNullOrEmpty(@Nullable CharSequence value, @Nullable String errorMessage) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static void checkNotEmpty(@Nullable CharSequence value, @Nullable String errorMessage) {
        checkNotNullOrEmpty(value, errorMessage);
    }

    /**
     * Throws unless {@link CynoVioSdk#initialize} has completed.
     */
    public static void checkInitialized() {
        if (!CynoVioSdk.isInitialized()) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }
    }

    public static void checkMainThread() {
        checkMainThread("This method should be called from the UI thread");
    }

    public static void checkMainThread(@Nullable String errorMessage) {
        if (!isMainThread()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static void checkNotMainThread() {
        checkNotMainThread("This method should be called from the worker thread");
    }

    public static void checkNotMainThread(@Nullable String errorMessage) {
        if (isMainThread()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static void checkNotOnMainThread(@Nullable String errorMessage) {
        checkNotMainThread(errorMessage);
    }

    public static void checkWorkerThread(@Nullable String errorMessage) {
        checkNotMainThread(errorMessage);
    }

    public static void checkBackgroundThread() {
        checkNotMainThread();
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
