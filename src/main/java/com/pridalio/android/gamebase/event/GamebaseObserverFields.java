package com.pridalio.android.gamebase.event;

import androidx.annotation.Keep;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Keep
@Metadata(
        mv = {1, 8, 0},
        k = 1,
        xi = 48,
        d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u00c7\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\t"},
        d2 = {"Lcom/pridalio/android/gamebase/event/GamebaseObserverFields;", "", "()V", "CODE", "", "DATA", "INVALID_CODE", "", "MESSAGE", "gamebase-sdk_release"}
)
public final class GamebaseObserverFields {
    @NotNull
    public static final GamebaseObserverFields INSTANCE;
    @NotNull
    public static final String CODE = "code";
    @NotNull
    public static final String MESSAGE = "message";
    @NotNull
    public static final String DATA = "data";
    public static final int INVALID_CODE = -1;

    private GamebaseObserverFields() {
    }

    static {
        GamebaseObserverFields instance = new GamebaseObserverFields();
        INSTANCE = instance;
    }
}
