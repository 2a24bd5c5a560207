/*
 * Wraps ObserverData in an ObserverMessage and hands that data to an observer's onUpdate.
 */
package app.observer;

import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverMessage;

public class ObserverAdapter extends ObserverMessage {
	public ObserverAdapter(ObserverData data) {
		super(data);
	}

	public void notifyObserver(Observer listener) {
		// A null listener is skipped without error or notification.
		if (listener == null) {
		}
		else {
			listener.onUpdate(this.getData());
		}

	}

}
