package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Push 메시지에 대해 클릭 이벤트 신고를 할 때 메시지 정보를 전달하기 위한 리스너입니다.
 * PushListener Type.CLICK_NOTIFICATION 타입으로 사용합니다.
 * {@link PushListenerManager}를 이용하여 리스너를 설정합니다.
 */
public interface MessageClickListener extends PushListener {
    /**
     * Push 메시지에 대해 클릭 이벤트 신고를 할 때 메시지 정보를 전달하는 콜백 입니다.
     *
     * @param message 이벤트를 신고할 메시지 정보
     */
    void onMessageClick(@NonNull CynoVioPushMessage message);
}
