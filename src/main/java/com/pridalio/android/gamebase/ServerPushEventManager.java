/*
 * Receives server push data and tells raw-data listeners at once. It then runs a handler built by
 * ServerPushHandlerFactory, or queues that handler while the app is in the background. A handler
 * reports through pushDispatcher, which posts to the main thread. There the push becomes a
 * GamebaseEventMessage for all event handlers and a ServerPushEventMessage for every registered
 * ServerPushEvent. Queued handlers run only when the tracker returned by getForegroundTracker
 * receives onEnterForeground.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.serverpush.ServerPushListener;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushHandler;
import com.pridalio.android.gamebase.serverpush.ServerPushHandlerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ServerPushEventManager {
    private CopyOnWriteArraySet<ServerPushListener> serverPushListeners = new CopyOnWriteArraySet<>();
    private Set<ServerPushEvent> serverPushEvents = new CopyOnWriteArraySet<>();

    public ServerPushHandlerFactory pushHandlerFactory = new ServerPushHandlerFactory();

    private AppForegroundTracker foregroundTracker = new AppForegroundTracker();
    /**
     * Guarded by locking on the list itself, both in onServerPush and in onEnterForeground. A push
     * arriving during the switch to foreground is therefore either queued before the flush or sees
     * the flag already true, and is never left in the list.
     */
    private List<ServerPushHandler> pendingPushHandlers = new ArrayList<>();

    /**
     * Handed to each handler. Whatever thread the handler calls it on, the dispatch itself runs on
     * the main thread.
     */
    private ServerPushHandler.Dispatcher pushDispatcher = serverPushData -> {
        this.postToMainThread(serverPushData);
    };

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ServerPushEventManager instance = new ServerPushEventManager();
    }

    public static ServerPushEventManager getInstance() {
        return InstanceHolder.instance;
    }

    private class AppForegroundTracker implements LifecycleListener {
        /**
         * Starts true, so pushes that arrive before any lifecycle callback are handled
         * immediately.
         */
        private volatile boolean foreground = true;

        public boolean isForeground() {
            return foreground;
        }

        @Override
        public void onEnterBackground() {
            // Set without the lock, so a push already past its foreground check still runs its
            // handler directly.
            foreground = false;
        }

        @Override
        public void onEnterForeground() {
            synchronized (pendingPushHandlers) {
                foreground = true;
                flushPendingPushes();
            }
        }
    }

    private ServerPushEventManager() {
    }

    private void dispatchServerPush(ServerPushData serverPushData) {
        // The event type name is "serverPush" followed by the push type as returned by
        // capitalizeFirst.
        String typeName = "serverPush" + StringUtil.capitalizeFirst(serverPushData.type);
        JSONObject body = new JSONObject();

        // A failing put is swallowed. The body may then lack "extras" or "popup", but the event is
        // still sent with whatever was added.
        if (serverPushData.data != null) {
            try {
                body.put("extras", serverPushData.data);
            } catch (Exception e) { /* Ignore */ }
        }

        Map<String, Object> popupMap = serverPushData.popupMap;
        if (popupMap != null) {
            try {
                body.put("popup", JsonUtil.toJSONObject(popupMap));
            } catch (Exception e) { /* Ignore */ }
        }

        GamebaseEventHandlerManager.notifyAllHandlers(new GamebaseEventMessage(typeName, body.toString()));
        // Global event handlers are notified first, then the registered ServerPushEvent objects
        // with the raw type and data.
        dispatchMessage(new ServerPushEventMessage(serverPushData.type, serverPushData.data));
    }

    private void postToMainThread(ServerPushData serverPushData) {
        new Handler(Looper.getMainLooper()).post(() -> {
            dispatchServerPush(serverPushData);
        });
    }

    /**
     * Called before the background check, so listeners see every push at arrival, even while the
     * app is in the background.
     */
    private void notifyListeners(@NonNull ServerPushData pushData) {
        for (ServerPushListener listener : serverPushListeners) {
            listener.onServerPushReceived(pushData);
        }
    }

    /**
     * Runs only under the pendingPushHandlers lock, in arrival order. Each handler is removed
     * before it runs, so a handler that throws is not run again and the ones after it stay queued.
     */
    private void flushPendingPushes() {
        Iterator<ServerPushHandler> iterator = pendingPushHandlers.iterator();

        while (iterator.hasNext()) {
            ServerPushHandler handler = iterator.next();

            iterator.remove();
            handler.handle(pushDispatcher);
        }
    }

    public void addListener(ServerPushListener listener) {
        serverPushListeners.add(listener);
    }

    public void addEvent(ServerPushEvent serverPushEvent) {
        if (serverPushEvent == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }

        // Set semantics: an event equal to one already registered is rejected and only logged.
        boolean add = serverPushEvents.add(serverPushEvent);

        if (!add) {
            Logger.w("GamebaseServerPushEventManager", "Adding ServerPushEvent failed. Gamebase already have a same event.");
        }
    }

    public void dispatchMessage(ServerPushEventMessage message) {
        for (ServerPushEvent event : serverPushEvents) {
            // Each event is guarded on its own, so one throwing receiver does not stop delivery to
            // the rest.
            try {
                event.onReceive(message);
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger.w("GamebaseServerPushEventManager", "The ServerPushEvent is null. Please check the event callee.");
            }
        }
    }

    /**
     * Returns the listener that tracks whether the application is in the foreground.
     */
    public LifecycleListener getForegroundTracker() {
        return foregroundTracker;
    }

    public void removeListener(ServerPushListener listener) {
        serverPushListeners.remove(listener);
    }

    public void removeEvent(ServerPushEvent serverPushEvent) {
        if (serverPushEvent == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }

        boolean remove = serverPushEvents.remove(serverPushEvent);

        if (!remove) {
            Logger.w("GamebaseServerPushEventManager", "Removing ServerPushEvent failed. Gamebase does not have the event(" + serverPushEvent + ").");
        }
    }

    public void clearListeners() {
        serverPushListeners.clear();
    }

    public void onServerPush(@NonNull ServerPushData pushData) {
        // The handler is built at arrival, even when it will only run after returning to the
        // foreground.
        ServerPushHandler handler = pushHandlerFactory.create(pushData);

        notifyListeners(pushData);

        synchronized (pendingPushHandlers) {
            if (!foregroundTracker.isForeground()) {
                Logger.d("GamebaseServerPushEventManager", "Application is on background. ServerPushEvent will be resolved when the application reveals on foreground");

                pendingPushHandlers.add(handler);
                return;
            }
        }

        // Runs outside the lock, so a slow handler does not block a concurrent foreground flush.
        handler.handle(pushDispatcher);
    }

    public void clearEvents() {
        serverPushEvents.clear();
    }
}
