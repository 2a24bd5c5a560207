package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * 메시지를 수신할 때 호출 될 수 있습니다.
 * PushListener Type.RECEIVE_MESSAGE 타입으로 사용합니다.
 * {@link PushListenerManager}를 이용하여 리스너를 설정합니다.
 */
public interface MessageReceiveListener extends PushListener {

    /**
     * 메시지를 수신할 때 호출 됩니다.
     *
     * @param message 수신한 메시지 정보
     */
    void onMessageReceive(@NonNull CynoVioPushMessage message, boolean analyticsEnable);
}
