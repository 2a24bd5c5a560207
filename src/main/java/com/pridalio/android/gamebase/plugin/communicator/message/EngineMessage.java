package com.pridalio.android.gamebase.plugin.communicator.message;

/**
 * A request from the game engine, filled by Gson: the scheme names the handler, handle pairs the
 * reply with the request, jsonData is the handler's payload and extraData its side data.
 */
public class EngineMessage {
    public String scheme;
    public int handle;
    public String jsonData;
    public String extraData;
}
