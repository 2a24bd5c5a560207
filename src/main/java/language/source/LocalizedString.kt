package language.source

import app.localization.LocalizedString as LocalizedStringValues

/**
 * The localized strings of one language. A key with no value gives [defaultValue], the empty
 * text, so callers can tell a missing key from a present one.
 */
internal class LocalizedString(
    val languageCode: String,
    val rawLocalizedStringValues: Map<String, String>
) : LocalizedStringValues {
    val defaultValue: String = ""

    fun getLocalizedStringValue(localizedStringKey: String): String =
        rawLocalizedStringValues[localizedStringKey] ?: defaultValue

    override fun get(localizedStringKey: String): String = getLocalizedStringValue(localizedStringKey)

    override fun getStringKeys(): List<String> = rawLocalizedStringValues.keys.toList()
}
