package app.observer;

import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.a_2;

public class ObserverAdapter extends a_2 {
	public ObserverAdapter(ObserverData data) {
		super(data);
	}

	@Override
	public void b(a_3 listener) {
		// A null listener is silently ignored rather than throwing.
		if (listener == null) {
		}
		else {
			listener.a(this.a());
		}

	}

}
