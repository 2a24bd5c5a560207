/*
 * Holds an integer code plus message and extras strings parsed from an observer event's JSON
 * payload.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Class defining data of GamebaseEventObserver message.
 */
public class GamebaseEventObserverData extends ValueObject {

    public int code;
    @Nullable public String message;
    @Nullable public String extras;

    private GamebaseEventObserverData() {
    }

    public static GamebaseEventObserverData from(@Nullable String json) {
        // Returns null both for null input and when parsing throws, so a null result does not tell
        // the two cases apart.
        if (json == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, GamebaseEventObserverData.class);
        } catch (Exception e) {
            return null;
        }
    }

}
