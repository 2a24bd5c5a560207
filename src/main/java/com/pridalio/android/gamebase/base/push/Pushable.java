package com.pridalio.android.gamebase.base.push;

import android.content.Context;

import androidx.annotation.Keep;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <pre>
 * Push functionality that must be implemented to provide a push module of the Gamebase SDK.
 * </pre>
 *
 */
@Keep
public interface Pushable {
    /**
     * Checks the push module operation environment.
     *
     * @param context Activity or any other context
     * @return exception
     */
    @Nullable
    GamebaseException validate(@NotNull Context context);

    /**
     * Gets push module versions if available.
     *
     * @return Push module versions
     */
    @Nullable String getAdapterVersion();
}
