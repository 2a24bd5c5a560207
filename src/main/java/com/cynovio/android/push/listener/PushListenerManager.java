/*
 * Holds at most one listener per PushListener.Type in a process-wide singleton and forwards click,
 * action and receive events to them. Each notify method looks up its listener under the instance
 * lock. Only when a listener is set does it hand CallbackExecutor a Runnable that casts the
 * listener to the matching interface and calls it, without holding the lock.
 */
package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.message.CynoVioPushMessage;

import java.util.HashMap;
import java.util.Map;

import thread.CallbackExecutor;

public class PushListenerManager {

    /**
     * A plain HashMap, so it is touched only from the synchronized getListener and setListener.
     */
    private Map<PushListener.Type, PushListener> listeners;

    /**
     * {@link PushListenerManager}를 반환합니다. 싱글톤으로 항상 동일한 인스턴스를 반환합니다.
     * @return {@link PushListenerManager}
     */
    public static PushListenerManager getInstance() {
        return Holder.instance;
    }

    @Nullable
    public synchronized PushListener getListener(@NonNull PushListener.Type type) {
        return listeners.get(type);
    }


    /**
     * The listener is captured before posting, so one removed after this call still receives this
     * message. The listener stored for CLICK_NOTIFICATION must be a MessageClickListener, or the
     * cast fails inside the Runnable.
     */
    public void notifyMessageClick(@NonNull CynoVioPushMessage message) {
        final PushListener listener = getListener(PushListener.Type.CLICK_NOTIFICATION);
        if (listener != null) {
            CallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ((MessageClickListener) listener).onMessageClick(message);
                }
            });
        }
    }

    public void notifyAction(@NonNull PushAction action) {
        final PushListener listener = getListener(PushListener.Type.RECEIVE_ACTION);
        if (listener != null) {
            CallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ((PushActionListener) listener).onAction(action);
                }
            });
        }
    }

    public void notifyMessageReceive(@NonNull CynoVioPushMessage message, boolean analyticsEnable) {
        final PushListener listener = getListener(PushListener.Type.RECEIVE_MESSAGE);
        if (listener != null) {
            CallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ((MessageReceiveListener) listener).onMessageReceive(message, analyticsEnable);
                }
            });
        }
    }

    /**
     * A null listener removes the entry for type; a second listener for the same type replaces the
     * first.
     */
    public synchronized void setListener(@NonNull PushListener.Type type, @Nullable PushListener listener) {
        if (listener != null) {
            listeners.put(type, listener);
        } else {
            listeners.remove(type);
        }
    }

    private PushListenerManager() {
        listeners = new HashMap<>();
    }

    /**
     * The JVM creates the instance when Holder is first initialized, on the first getInstance
     * call, giving one instance without explicit locking.
     */
    private static class Holder {
        static final PushListenerManager instance = new PushListenerManager();
    }
}
