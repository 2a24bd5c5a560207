package com.pridalio.android.gamebase.plugin.communicator.message;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply or event to the game engine: the request's scheme and handle, the error (as its JSON
 * string, or absent), the data and the extra data.
 */
public class NativeMessage {
    public String scheme;
    public int handle;
    public String gamebaseError;
    public String jsonData;
    public String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException error, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        this.gamebaseError = (error != null) ? error.toJsonString() : null;
        this.jsonData = jsonData;
        this.extraData = extraData;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("scheme", scheme);
            json.put("handle", handle);
            json.putOpt("gamebaseError", gamebaseError);
            json.putOpt("jsonData", jsonData);
            json.putOpt("extraData", extraData);
        } catch (JSONException e) {
            // keys are fixed and values are strings or ints
        }
        return json.toString();
    }
}
