package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

/**
 * NHN Cloud Push 액션 수신 리스너
 *
 */
public interface ReceiveActionListener extends PushListener {
    /**
     * 액션 수신 리스너 콜백
     *
     * @param action 수신된 버튼 액션(PushAction) 정보
     */
    void onActionReceived(@NonNull PushAction action);
}
