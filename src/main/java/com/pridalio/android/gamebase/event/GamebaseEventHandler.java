package com.pridalio.android.gamebase.event;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * 이벤트가 발생했을 때 호출이 되는 인터페이스.
 */
public interface GamebaseEventHandler {
    /**
     * 이벤트가 발생하면 호출됩니다.
     *
     * @param message 이벤트의 관한 정보
     */
    void onReceive(@NonNull GamebaseEventMessage message);
}
