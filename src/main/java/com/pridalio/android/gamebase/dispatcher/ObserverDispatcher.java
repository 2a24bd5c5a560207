/*
 * Declares how observers are added, removed and cleared, and how data and message notifications
 * reach them, with one shared implementation held in the INSTANCE constant.
 */
package com.pridalio.android.gamebase.dispatcher;

import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;

public interface ObserverDispatcher {

    /**
     * The dispatcher that Gamebase.addObserver registers with.
     */
    ObserverDispatcher INSTANCE = new GamebaseObserverDispatcher();

    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void clearObservers();

    void notifyObserverData(ObserverData data);

    void notifyObserverMessage(ObserverMessage message);

}
