package gamebase.callbacks;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.observer.ObserverData;

/** A heartbeat listener that receives the observer data that a heartbeat result produced. */
public interface ObserverDataListener extends HeartbeatListener {
    void onObserverData(@NonNull ObserverData observerData);
}
