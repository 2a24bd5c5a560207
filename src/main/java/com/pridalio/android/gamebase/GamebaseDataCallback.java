package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result of a Gamebase call that carries data: {@code exception} is null on success.
 */
public interface GamebaseDataCallback<T> {
    void onCallback(@Nullable T data, @Nullable GamebaseException exception);
}
