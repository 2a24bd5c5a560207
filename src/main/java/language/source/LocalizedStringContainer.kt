/*
 * Holds localized message tables keyed by lowercased language code and serves lookups by language
 * and by message key. Each constructor fills one read-only map of LocalizedString objects, either
 * from raw JSON, from a nested map, by merging other containers, or as an empty map. Every add
 * goes through putLocalizedStrings, so language codes differing only in case share one entry.
 * Lookups lowercase their input in the same way, so callers may pass any case.
 */
package language.source

import app.localization.LocalizedStrings
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.device.getOrDefaultValue
import java.util.Locale

/**
 * key: the language code.
 * value: map<string message key, string message value>
 */
internal class LocalizedStringContainer : LocalizedStrings {
    /**
     * The keys are language codes lowercased with Locale.ROOT. The insertion order of a
     * LinkedHashMap is kept.
     */
    private val containerMapValue: Map<String, LocalizedString>

    /**
     * rawString : 로드할 리소스의 JSON 문자열
     */
    constructor(rawString: String) {
        val localizedKeyValueMap: Map<*, *> = try {
            // The JSON must be an object whose values are objects mapping message keys to strings.
            JsonUtil.fromJson(rawString, Map::class.java) as MutableMap<*, *>
        } catch (e: Exception) {
            Logger.e(
                TAG, "Could not load resource file. This file does not exist or has invalid format."
            )
            // On parse failure the container ends up with no languages rather than failing
            // construction.
            emptyMap<String, Map<String, String>>()
        }
        containerMapValue = buildContainerMap(localizedKeyValueMap as Map<String, MutableMap<String, String>>)
    }

    constructor(localizedKeyValueMap: Map<String, Map<String, String>>) {
        containerMapValue = buildContainerMap(localizedKeyValueMap)
    }

    /**
     * 주어진 리스트를 순서대로 머지한다. 동일 키에 대한 값은 나중에 들어온 것으로 덮어씌여진다.
     */
    constructor(containers: List<LocalizedStringContainer>) {
        // Because later containers overwrite earlier ones, merging [{en:{hi:"Hi"}},
        // {en:{hi:"Hello", bye:"Bye"}}] gives en:{hi:"Hello", bye:"Bye"}.
        val containerMapValue: MutableMap<String, LocalizedString> = LinkedHashMap()
        for (container in containers) {
            for ((languageCode, value) in container.containerMapValue) {
                putLocalizedStrings(
                    containerMapValue, languageCode, value.rawLocalizedStringValues
                )
            }
        }
        this.containerMapValue = containerMapValue
    }

    constructor() {
        containerMapValue = emptyMap()
    }

    /**
     * 주어진 언어 코드로 localizedStringsMap에 있는 모든 key-value를 기존 컨테이너에 덮어씌는다.
     */
    private fun putLocalizedStrings(
        containerMapValue: MutableMap<String, LocalizedString>,
        languageCode: String,
        localizedStringsMap: Map<String, String>
    ) {
        // Lowercasing with Locale.ROOT avoids locale-specific case rules, so "EN" and "en" always
        // land on the same key.
        val normalizedLanguageCode: String = languageCode.lowercase(Locale.ROOT)
        val localizedStrings: LocalizedString? =
            containerMapValue.getOrDefaultValue(normalizedLanguageCode, null)
        // A copy of the existing values is taken, so new keys are added to them and matching keys
        // replace them. The old LocalizedString is then replaced, not changed.
        val localizedStringMap: MutableMap<String, String> =
            localizedStrings?.rawLocalizedStringValues?.toMutableMap() ?: mutableMapOf()
        localizedStringMap.putAll(localizedStringsMap)
        containerMapValue[normalizedLanguageCode] = LocalizedString(
            normalizedLanguageCode, localizedStringMap
        )
    }

    private fun buildContainerMap(languageCodeTextMap: Map<String, Map<String, String>>): Map<String, LocalizedString> {
        val containerMapValue: MutableMap<String, LocalizedString> = LinkedHashMap()
        for ((languageCode, value) in languageCodeTextMap) {
            // Duplicate codes such as "EN" and "en" in the source are merged in map order, and the
            // later value wins per key.
            val normalizedLanguageCode: String = languageCode.lowercase(Locale.ROOT)
            putLocalizedStrings(containerMapValue, normalizedLanguageCode, value)
        }
        return containerMapValue
    }

    /**
     * 주어진 언어 코드 집합.
     *
     * @return 언어 코드의 리스트.
     */
    override fun getContainerMap(): Map<String, LocalizedString> = containerMapValue

    /**
     * The codes are returned in lowercase and in insertion order.
     */
    override fun getLanguageCodes(): List<String> = containerMapValue.keys.toList()

    /**
     * 모든 언어 코드로 해당 키에 대한 값을 불러온다. 값이 없으면 결과 맵에 포함되지 않는다.
     */
    override fun getLocalizedStringValues(localizedStringKey: String): Map<String, String> {
        val result: MutableMap<String, String> = LinkedHashMap()
        for ((key, value) in containerMapValue) {
            // A language is left out when its lookup returns that LocalizedString's defaultValue.
            // The lookup is repeated to fetch the value that is stored.
            if (value.getLocalizedStringValue(localizedStringKey) != value.defaultValue) {
                result[key] = value.getLocalizedStringValue(localizedStringKey)
            }
        }
        return result
    }

    override fun getContainer(languageCode: String): LocalizedString {
        val normalizedLanguageCode: String = languageCode.lowercase(Locale.ROOT)
        val message: LocalizedString? = containerMapValue[normalizedLanguageCode]
        // A missing language gives a new, empty LocalizedString that is not stored in the
        // container.
        return message ?: LocalizedString(
            languageCode.lowercase(Locale.ROOT), mapOf()
        )
    }

    override fun getContainerOrDefault(languageCode: String): LocalizedString {
        val normalizedLanguageCode: String = languageCode.lowercase(Locale.ROOT)
        val message: LocalizedString? = containerMapValue[normalizedLanguageCode]
        // The fallback is the same as in getContainer: an empty LocalizedString for the lowercased
        // code.
        return message ?: LocalizedString(
            languageCode.lowercase(Locale.ROOT), mapOf()
        )
    }

    fun hasLanguage(languageCode: String): Boolean {
        // The check is case-insensitive, matching how keys are stored.
        return containerMapValue[languageCode.lowercase(Locale.ROOT)] != null
    }

    companion object {
        private const val TAG = "GamebaseLocalizedStringContainer"
    }
}
