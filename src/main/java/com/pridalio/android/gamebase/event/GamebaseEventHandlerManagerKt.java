package com.pridalio.android.gamebase.event;

import androidx.annotation.Keep;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        mv = {1, 8, 0},
        k = 2,
        xi = 48,
        d1 = {"\0\n\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\"\u0010\u0010\0\u001a\u00020\u00018\u0006X\u0087T\u00a2\u0006\u0002\n\0\"\u0010\u0010\u0002\u001a\u00020\u00018\u0006X\u0087T\u00a2\u0006\u0002\n\0\"\u0010\u0010\u0003\u001a\u00020\u00018\u0006X\u0087T\u00a2\u0006\u0002\n\0\"\u0010\u0010\u0004\u001a\u00020\u00018\u0006X\u0087T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"},
        d2 = {"KEY_ERROR", "", "KEY_EXTRAS", "PREFIX_OBSERVER", "PREFIX_SERVER_PUSH", "gamebase-sdk_release"}
)
public final class GamebaseEventHandlerManagerKt {
    @Keep
    @NotNull
    public static final String PREFIX_OBSERVER = "observer";
    @Keep
    @NotNull
    public static final String PREFIX_SERVER_PUSH = "serverPush";
    @Keep
    @NotNull
    public static final String KEY_ERROR = "error";
    @Keep
    @NotNull
    public static final String KEY_EXTRAS = "extras";
}
