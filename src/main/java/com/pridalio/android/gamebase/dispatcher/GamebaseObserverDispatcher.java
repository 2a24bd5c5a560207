package com.pridalio.android.gamebase.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the observers registered through Gamebase and hands each event to every one of them on the
 * main thread. An observer that throws does not stop the others. The game's event handlers
 * (Gamebase.addEventHandler) get each event too, as an "observer..." event message.
 */
class GamebaseObserverDispatcher implements ObserverDispatcher {

    private static final String TAG = "ObserverDispatcher";

    private final Set<Observer> observers = new CopyOnWriteArraySet<>();

    @Override
    public void addObserver(Observer observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void clearObservers() {
        observers.clear();
    }

    @Override
    public void notifyObserverData(final ObserverData data) {
        Logger.d(TAG, "notifyObserverData(" + data + ")");
        GamebaseEventHandlerManager.notifyObserverData(data);
        for (final Observer observer : observers) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        observer.onUpdate(data);
                    } catch (Exception e) {
                        Logger.w(TAG, "Exception from observer : " + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void notifyObserverMessage(ObserverMessage message) {
        notifyObserverData(message.getData());
    }
}
