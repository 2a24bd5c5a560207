package com.cynovio.android.crash;

/**
 * An object that manages session lifecycle and transitions.
 */
public interface CrashSession {

    /**
     * Returns whether the session is active or not.
     *
     * @return {@code true} if the session is active, {@code false} otherwise.
     */
    boolean isActive();

    /**
     * Terminates an active session.
     * <p>If there is no active session, it is usually called for cleaning up the session information stored in the device.
     */
    void clear();

}
