/*
 * Pairs a category string with an optional data string for one event; both fields are final and
 * set only by the constructor, so an instance never changes after creation.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Class defining information of GamebaseEvent message.
 */
public class GamebaseEventMessage extends ValueObject {

    @NonNull public final String category;

    @Nullable public final String data;

    public GamebaseEventMessage(@NonNull String category, @Nullable String data) {
        this.category = category;
        this.data = data;
    }

}
