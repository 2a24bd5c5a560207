package gamebase.callbacks;

/** Something told of heartbeat results; see {@link ObserverDataListener}. */
public interface HeartbeatListener {
}
