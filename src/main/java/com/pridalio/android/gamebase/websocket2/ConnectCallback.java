package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/** Result of {@link WebSocketClient#connect}: {@code exception} is null once the socket is open. */
public interface ConnectCallback {
    void onResult(ApiRequestInfo socket, @Nullable GamebaseException exception);
}
