package com.pridalio.android.gamebase.lorrodex;

/**
 * Listener of the push API calls made through {@link GamebaseLorroDex}. Register one with
 * {@link GamebaseLorroDex#addApiListener}; each sub-interface names the calls it wants to hear of.
 */
public interface PushApiListener {
}
