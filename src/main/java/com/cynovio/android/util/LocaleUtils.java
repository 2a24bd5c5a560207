package com.cynovio.android.util;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Country and language of the device's default locale.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * The country of the default locale, or null if the locale names none.
     */
    @Nullable
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return StringUtils.isEmpty(country) ? null : country;
    }

    /**
     * The language of the default locale, or null if the locale names none.
     */
    @Nullable
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        return StringUtils.isEmpty(language) ? null : language;
    }
}
