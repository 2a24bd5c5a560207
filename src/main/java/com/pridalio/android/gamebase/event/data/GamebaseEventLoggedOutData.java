/*
 * Holds the message and extras strings read from a logged-out event's JSON payload; instances come
 * only from the static parser, because the constructor is private.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Class defining data of GamebaseEventLoggedOut message.
 */
public class GamebaseEventLoggedOutData extends ValueObject {

    @Nullable public String message;
    @Nullable public String extras;

    private GamebaseEventLoggedOutData() {
    }

    public static GamebaseEventLoggedOutData from(@Nullable String json) {
        // Null input and any exception from parsing both yield null, so callers must null-check
        // the result.
        if (json == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, GamebaseEventLoggedOutData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
