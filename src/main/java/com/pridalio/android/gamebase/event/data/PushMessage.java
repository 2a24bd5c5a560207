/*
 * Holds a push message's id, optional title and body, and extras, parsed from JSON; PushAction
 * uses this type for its message field.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

public class PushMessage extends ValueObject {

    @NonNull public String id;
    @Nullable public String title;
    @Nullable public String body;

    @NonNull public String extras;

    private PushMessage(@NonNull String id, @NonNull String extras) {
        this.id = id;
        this.extras = extras;
    }

    public static PushMessage from(@Nullable String json) {
        // Null input or a parsing exception returns null, so callers must check the result before
        // reading id or extras.
        if (json == null) {
            return null;
        }

        try {
            return ValueObject.fromJson(json, PushMessage.class);
        } catch (Exception e) {
            return null;
        }
    }

}
