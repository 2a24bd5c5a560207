/*
 * Keeps one process-wide URL in a static field. setUrlFromString parses the text or clears the
 * field on null; bad text throws MalformedURLException before setUrl runs, so the previous value
 * is kept.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlConfig {
    @Nullable
    private static URL url;

    @Nullable
    public static URL getUrl() {
        return url;
    }

    public static void setUrlFromString(@Nullable String url) throws MalformedURLException {
        setUrl(url != null ? new URL(url) : null);
    }

    public static void setUrl(@Nullable URL url) {
        UrlConfig.url = url;
    }
}
