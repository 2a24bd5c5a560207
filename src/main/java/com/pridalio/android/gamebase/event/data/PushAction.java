/*
 * Describes a push action: an action type, the PushMessage it applies to, and optional userText,
 * built from JSON through the static parser.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

public class PushAction extends ValueObject {

    @NonNull public String actionType;

    @NonNull
    public PushMessage message;

    @Nullable public String userText;
    /**
     * Private, so callers outside the class obtain instances only through from.
     */
    private PushAction(@NonNull String actionType, @NonNull PushMessage message) {
        this.actionType = actionType;
        this.message = message;
    }

    public static PushAction from(@Nullable String json) {
        // Null input is returned as null, and any exception while parsing is caught and also
        // turned into null.
        if (json == null) {
            return null;
        }

        try {
            PushAction pushAction =  ValueObject.fromJson(json, PushAction.class);
            return pushAction;
        } catch (Exception e) {
            return null;
        }
    }
}
