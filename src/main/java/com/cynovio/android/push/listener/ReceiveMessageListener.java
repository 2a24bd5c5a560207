package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * NHN Cloud Push 메시지 수신 리스너
 *
 */
public interface ReceiveMessageListener extends PushListener {
    /**
     * 메시지 수신 리스너 콜백
     *
     * @param message 수신된 푸시 메시지 데이터
     * @param isForeground 포그라운드 실행상태 여부(포그라운드 true, 백그라운드 false)
     */
    void onMessageReceived(@NonNull CynoVioPushMessage message, boolean isForeground);
}
