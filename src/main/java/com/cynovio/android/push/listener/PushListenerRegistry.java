package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.TaskExecutor;
import com.cynovio.android.push.message.CynoVioPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Push 이벤트 리스너 등록 관리자
 *
 */
public class PushListenerRegistry {
    /**
     * Holds at most one listener per type. Registering again under the same type replaces the
     * earlier listener.
     */
    private Map<PushListener.Type, PushListener> listeners = new HashMap<>();

    /**
     * 현재 PushListenerRegistry의 싱글톤 인스턴스를 반환합니다.
     *
     * @return PushListenerRegistry의 싱글톤 인스턴스
     */
    public static PushListenerRegistry getInstance() {
        // Initialized on first call through the holder class. Class loading makes that creation
        // thread-safe.
        return PushListenerRegistry.SingletonHolder.INSTANCE;
    }

    /**
     * 유형에 맞게 등록된 이벤트 리스너를 반환한다.
     *
     * @param listenerType 등록된 리스너 객체 유형
     * @return 등록된 이벤트 리스너
     */
    @Nullable
    public synchronized PushListener getListener(@NonNull PushListener.Type listenerType) {
        return listeners.get(listenerType);
    }

    /**
     * NHN Cloud Push 알림 클릭 이벤트 전파
     *
     * @param message 알림 클릭 대상 Push 메시지
     */
    public void notifyNotificationClick(@NonNull final CynoVioPushMessage message) {

        // The listener is read once under the lock and captured. Clearing it afterwards does not
        // cancel a callback already queued. The cast assumes setListener stored a listener of the
        // matching interface under this type; otherwise a ClassCastException is thrown when the
        // task runs.
        final PushListener listener = getListener(PushListener.Type.CLICK_NOTIFICATION);
        if (listener == null) {
            return;
        }

        // Delivery is queued on TaskExecutor, so this method returns before the callback runs.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ((ClickNotificationListener)listener).onNotificationClick(message);
            }
        });
    }

    /**
     * Push 액션 수신 이벤트 전파
     *
     * @param action 액션 수신 데이터
     */
    public void notifyActionReceived(@NonNull final PushAction action) {
        // Same capture-then-queue pattern as notifyNotificationClick. The listener must implement
        // ReceiveActionListener.
        final PushListener listener = getListener(PushListener.Type.RECEIVE_ACTION);
        if (listener == null) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ((ReceiveActionListener)listener).onActionReceived(action);
            }
        });
    }

    /**
     * Push 메시지 수신 이벤트 전파
     *
     * @param message   Push 수신 메시지
     * @param isForeground 수신된 포그라운드/백그라운드 여부
     */
    public void notifyMessageReceived(@NonNull final CynoVioPushMessage message, final boolean isForeground) {
        // Same capture-then-queue pattern. The listener must implement ReceiveMessageListener.
        final PushListener listener = getListener(PushListener.Type.RECEIVE_MESSAGE);
        if (listener == null) {
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ((ReceiveMessageListener)listener).onMessageReceived(message, isForeground);
            }
        });
    }

    /**
     * Push 이벤트 수신 리스너를 등록한다. 리스너가 null이면 해당 유형의 등록을 해제한다.
     *
     * @param listenerType Push 이벤트 수신 리스너 유형
     * @param listener     Push 이벤트 수신 리스너
     */
    public synchronized void setListener(@NonNull PushListener.Type listenerType, @Nullable PushListener listener) {
        // A null listener unregisters the type instead of storing null.
        if (listener != null) {
            listeners.put(listenerType, listener);
        } else {
            listeners.remove(listenerType);
        }
    }

    private PushListenerRegistry() {
    }

    private static class SingletonHolder {
        static final PushListenerRegistry INSTANCE = new PushListenerRegistry();
    }
}
