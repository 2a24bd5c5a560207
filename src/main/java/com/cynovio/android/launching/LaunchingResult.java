/*
 * Reads the header of a launching reply and gives access to its "launching" section. The
 * constructor requires a "header" object and reads success, code and message from it with
 * defaults, and getLaunchingInfo parses the section on demand.
 */
package com.cynovio.android.launching;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchingResult {

    /**
     * Same value LaunchingManager checks for in the reply and the one LaunchingErrorReporter maps
     * to its unregistered-project message.
     */
    public static final int ERROR_UNREGISTERED_PROJECT = 9001;

    private final JSONObject json;

    private boolean successful;
    private int resultCode;
    private String resultMessage;

    LaunchingResult(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    LaunchingResult(@NonNull JSONObject json) throws JSONException {
        // A reply with no header throws JSONException, so the object is never built half-filled.
        JSONObject header = json.getJSONObject("header");
        this.successful = header.optBoolean("isSuccessful", false);
        // A missing code defaults to -1, which isSuccessful treats as failure.
        this.resultCode = header.optInt("resultCode", -1);
        this.resultMessage = header.optString("resultMessage", "");

        this.json = json;
    }

    int getResultCode() {
        return resultCode;
    }

    @NonNull
    String getResultMessage() {
        return resultMessage;
    }

    @Nullable
    LaunchingInfo2 getLaunchingInfo() throws JSONException {

        // A missing section gives null; a section without settings.ToastCore makes LaunchingInfo2
        // throw JSONException to the caller.
        JSONObject launchingInfoJson = json.optJSONObject("launching");

        return launchingInfoJson == null ? null : new LaunchingInfo2(launchingInfoJson);
    }

    /**
     * Is successful boolean.
     *
     * @return the boolean
     */
    boolean isSuccessful() {
        // Both checks must pass; e.g. isSuccessful true with resultCode 9001 still counts as
        // failure.
        return successful && resultCode == 0;
    }
}
