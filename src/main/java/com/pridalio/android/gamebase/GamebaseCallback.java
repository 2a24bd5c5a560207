package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result of a Gamebase call that carries no data: {@code exception} is null on success.
 */
public interface GamebaseCallback {
    void onCallback(@Nullable GamebaseException exception);
}
