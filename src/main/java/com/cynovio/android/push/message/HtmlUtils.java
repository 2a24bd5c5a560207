package com.cynovio.android.push.message;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Helpers for html formatted text.
 */
public class HtmlUtils {

    private HtmlUtils() {
        // static class.
    }

    /**
     * Converts html source to styled text.
     *
     * @param source the source
     * @return formatted html source
     */
    @NonNull
    public static CharSequence fromHtml(@NonNull String source) {
        // Empty input is returned unchanged instead of being parsed, so the result is the same
        // String instance.
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        // Legacy mode separates block-level elements with blank lines.
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }
}
