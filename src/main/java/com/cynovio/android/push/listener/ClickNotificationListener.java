package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * NHN Cloud Push 알림 클릭 리스너
 *
 */
public interface ClickNotificationListener extends PushListener {
    /**
     * 알림 클릭 리스너 콜백
     *
     * @param message 알림 메시지 데이터 정보
     */
    void onNotificationClick(@NonNull CynoVioPushMessage message);
}
