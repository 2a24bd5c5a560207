package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Sends a reply (or a later event) from a plug-in back to the game engine. requestJson is the
 * request the reply answers.
 */
public interface GamebaseListener {
    void onSendMessage(String requestJson, NativeMessage message);
}
