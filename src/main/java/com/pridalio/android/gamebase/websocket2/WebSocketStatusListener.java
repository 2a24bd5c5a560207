/*
 * Receives outcomes of WebSocketClient's retry logic: success after retries on the first URL,
 * success on a later URL, and failure after all URLs.
 */
package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;


public interface WebSocketStatusListener {
    /**
     * 웹소켓 재연결 요청 후에 있을 이벤트에 대한 Listener
     */
    void onConnectedAfterRetry(ApiRequestInfo socket, int retryCount);
    void onConnectionFailed(@NonNull GamebaseException e, int urlIndex);
    void onConnectedToNextUrl(ApiRequestInfo socket, int urlIndex);
}
