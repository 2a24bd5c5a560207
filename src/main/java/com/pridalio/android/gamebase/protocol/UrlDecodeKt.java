package com.pridalio.android.gamebase.protocol;

import java.net.URLDecoder;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        mv = {1, 8, 0},
        k = 2,
        d1 = {"\0\b\n\u0002\u0010\u000e\n\u0002\b\u0006\u001a\u0017\u0010\u0001\u001a\u0004\u0018\u00010\0*\u0004\u0018\u00010\0H\u0002\u00a2\u0006\u0004\b\u0001\u0010\u0002\"\u0014\u0010\u0005\u001a\u00020\08\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0006"},
        d2 = {"", "b", "(Ljava/lang/String;)Ljava/lang/String;", "a", "Ljava/lang/String;", "URL_ENCODING", "gamebase-sdk_release"}
)
public final class UrlDecodeKt {
    @NotNull
    public static final String URL_ENCODING = "utf-8";

    public static final String decodeUrl(String url) {
        return decodeUrlSafely(url);
    }

    // Returns null when the value cannot be decoded.
    private static final String decodeUrlSafely(String url) {
        try {
            return URLDecoder.decode(url, "utf-8");
        } catch (Exception ignored) {
            return null;
        }
    }
}
