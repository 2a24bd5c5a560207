package com.pridalio.android.gamebase.device

import java.util.Locale

/** The device's language and country, from its default locale. */
object DeviceLanguage {
    /** The language code, such as "en" or "ko". */
    @JvmStatic
    fun getLanguageCode(): String = Locale.getDefault().language

    /** The language of the device; Gamebase uses the language code. */
    @JvmStatic
    fun getLanguage(): String = getLanguageCode()

    /** The country code, such as "US"; empty when the locale has none. */
    @JvmStatic
    fun getCountryCode(): String = Locale.getDefault().country
}
