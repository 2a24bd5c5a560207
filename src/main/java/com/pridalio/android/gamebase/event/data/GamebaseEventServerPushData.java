/*
 * Holds a server-push event's popup, kept as a generic string-to-object map, and an extras string,
 * both read from JSON.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * Class defining data of GamebaseEventServerPush message.
 */
public class GamebaseEventServerPushData extends ValueObject {

    @Nullable public Map<String, Object> popup;
    @Nullable public String extras;

    private GamebaseEventServerPushData() {
    }

    public static GamebaseEventServerPushData from(@Nullable String json) {
        // Null input and any exception during parsing both give null; the constructor is private,
        // so this is the only way to build one.
        if (json == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, GamebaseEventServerPushData.class);
        } catch (Exception e) {
            return null;
        }
    }

}
