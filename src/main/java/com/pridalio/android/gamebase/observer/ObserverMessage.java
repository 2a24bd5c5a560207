package com.pridalio.android.gamebase.observer;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A message for observers that carries one {@link ObserverData}.
 */
public class ObserverMessage extends ValueObject {

    @NonNull
    private final ObserverData data;

    public ObserverMessage(@NonNull ObserverData data) {
        this.data = data;
    }

    @NonNull
    public ObserverData getData() {
        return data;
    }
}
