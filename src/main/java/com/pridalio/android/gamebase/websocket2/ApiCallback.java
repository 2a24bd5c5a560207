package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * 웹소켓 API 실행 후 callback 에서 처리 한다.
 */
public interface ApiCallback {
    /**
     * Receives the outcome of a request; response and error are both nullable, so check each
     * before use.
     */
    void onResult(@NonNull final ApiRequestInfo requestInfo, @Nullable final ApiResponse response, @Nullable final GamebaseException error);
}
