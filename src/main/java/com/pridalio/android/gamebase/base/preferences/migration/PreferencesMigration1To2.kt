/*
 * Moves stored preference values from the old layout to the new one by running three fixed key
 * lists through composed list pipelines. Each pipeline drops keys absent from PreferencesUtil and
 * reads the values into Triples of (original key, hashed key, value). Some values are then
 * decrypted with the first spec. Every value is re-encrypted with the second spec, written under
 * its hashed key, and its original key is removed. The stages share only PreferencesUtil, and the
 * Triple's middle slot stays empty until the encryption stage fills it. migrate1To2 is the only
 * non-private function and runs the string, long and encrypted lists in that order.
 */
package com.pridalio.android.gamebase.base.preferences.migration

import android.content.Context
import app.prefs.PreferenceEncryptUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.encryptValue
import com.pridalio.android.gamebase.base.preferences.getEncryptionKey
import com.pridalio.android.gamebase.base.preferences.hashPreferenceKey

/**
 * Function composition: (f andThen g)(x) is g(f(x)).
 */
private infix fun <P, IP, R> ((P) -> IP).andThen(next: (IP) -> R): (P) -> R = { p -> next(this(p)) }

/**
 * Fixes the first argument: f.curried()(a)(b) is f(a, b).
 */
private fun <P1, P2, R> ((P1, P2) -> R).curried(): (P1) -> (P2) -> R = { p1 -> { p2 -> this(p1, p2) } }

/**
 * The composed function runs left to right, so each stage sees only the entries that survived the
 * stage before it; plain strings skip decryption.
 */
private val migrateNotEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
            getStringValueFromPreference andThen
            encryptPreferencesEncryptSpecV2.curried()(context) andThen // 모두 V2 타입으로 통일
            putPreference andThen // 알맞는 키로 저장
            removePreference // 기존 키는 삭제
        )(list)
    }

/**
 * Long values become their decimal text and are stored with putString like every other value; for
 * example, 1700 is stored as "1700".
 */
private val migrateNotEncryptedLongValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
            getLongValueFromPreference andThen
            encryptPreferencesEncryptSpecV2.curried()(context) andThen // 모두 V2 타입으로 통일
            putPreference andThen // 알맞는 키로 저장
            removePreference // 기존 키는 삭제
        )(list)
    }

/**
 * Same chain as the plain strings, with a decryption step before re-encryption for values already
 * stored in the first spec.
 */
private val migrateEncryptedStringValues: (Context, List<String>) -> List<Triple<String, String, String>> =
    { context, list ->
        (removeNotExistKeys andThen
            getStringValueFromPreference andThen
            decryptPreferencesEncryptSpecV1.curried()(context) andThen
            encryptPreferencesEncryptSpecV2.curried()(context) andThen // 모두 V2 타입으로 통일
            putPreference andThen // 알맞는 키로 저장
            removePreference // 기존 키는 삭제
        )(list)
    }

private val removeNotExistKeys: (List<String>) -> List<String> = { list ->
    list.filter { PreferencesUtil.contains(it) }
}

private val getStringValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { list ->
    list.flatMap {
        // A missing or empty string yields an empty list, so flatMap drops that key; a kept value
        // gets "" as the hashed-key placeholder.
        PreferencesUtil
            .getString(it, null)
            ?.takeIf { it.isNotEmpty() }
            ?.let { value -> listOf(Triple(it, "", value)) }
            .orEmpty()
    }
}

private val getLongValueFromPreference: (List<String>) -> List<Triple<String, String, String>> = { list ->
    list.flatMap {
        // Long.MAX_VALUE is the default that marks absence, so a stored value equal to it is
        // skipped as well.
        PreferencesUtil
            .getLong(it, Long.MAX_VALUE)
            .takeIf { it != Long.MAX_VALUE }
            ?.let { value -> listOf(Triple(it, "", value.toString())) }
            .orEmpty()
    }
}

private val decryptPreferencesEncryptSpecV1: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { context, values ->
    val v1encryptUtil = PreferenceEncryptUtil(context, "AES/CBC/PKCS5Padding")
    values.flatMap {
        // The middle slot is ignored because the hashed key has not been computed yet.
        val (key, _, rowValue) = it
        val decryptedValue = v1encryptUtil.decrypt(rowValue)
        // A value that fails to decrypt is dropped here, so the later stages never remove its
        // original key and the old entry stays as it was.
        if (decryptedValue != null) {
            listOf(Triple(key, "", decryptedValue))
        } else {
            emptyList()
        }
    }
}

private val encryptPreferencesEncryptSpecV2: (Context, List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { context, values ->
    val encryptKey = getEncryptionKey(context)
    values.flatMap { triple ->
        val key = triple.first
        val rawValue = triple.third

        // The key is hashed per entry, while the encryption key is fetched once per call and
        // reused for every entry.
        val hashKey = hashPreferenceKey(context, key)
        val encryptedValue = encryptValue(context, rawValue, encryptKey)
        // An entry is kept only if hashing and encryption both produce non-empty output; otherwise
        // its original key is left in place.
        if (hashKey.isNotEmpty() && encryptedValue != null && encryptedValue.isNotEmpty()) {
            listOf(Triple(key, hashKey, encryptedValue))
        } else {
            emptyList()
        }
    }
}

private val putPreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { values ->
    values.map {
        val (key, hashKey, rawValue) = it
        // Writing under the hashed key happens before removePreference deletes the plain key, so a
        // value is never removed before its new copy is written.
        PreferencesUtil.putString(hashKey, rawValue)
        Triple(key, hashKey, rawValue)
    }
}

private val removePreference: (List<Triple<String, String, String>>) -> List<Triple<String, String, String>> = { values ->
    values.map {
        val (key, hashKey, rawValue) = it
        // Only the original plain key is removed; the triple passes through unchanged.
        PreferencesUtil.remove(key)
        Triple(key, hashKey, rawValue)
    }
}

/**
 * Keys whose values are stored as unencrypted strings.
 */
private val notEncryptedStringValueKeyList: List<String> = listOf(
    "device_key",
    "guest_uuid",
    "auth_last_logged_in_provider",
    "auth_gamebase_token",
    "gamebase_sub_code",
    "authExtraParams"
)

/**
 * Keys whose values are stored as longs.
 */
private val notEncryptedLongValueKeyList: List<String> = listOf(
    "launching_last_checked_notice_time"
)

/**
 * Keys whose string values are already encrypted with the first spec and need decryption first.
 */
private val encryptedKeyList: List<String> = listOf(
    "terms_sequence",
    "init_failed_maybe_terminated_service",
    "terms_version",
    "terms_update_payload",
    "auth_last_logged_in_third_idp_code",
    "init_last_user_zone_type",
    "auth_last_logged_in_user_id",
    "auth_last_logged_in_idp",
    "internal_report_configuration",
    "purchase_init_settings",
    "purchase_init_error_log",
    "gamebase.solvalix.disable.id.list",
    "gamebase.push.notification.options",
    "twitterAccessToken",
    "twitterAccessTokenSecret",
    "gamebase.auth.adapter.weibo.accesstoken",
    "gamebase.auth.adapter.weibo.refreshtoken",
    "gamebase.auth.adapter.weibo.uid",
    "gamebase.auth.adapter.weibo.v4.accesstoken",
    "gamebase.auth.adapter.weibo.v4.refreshtoken",
    "gamebase.auth.adapter.weibo.v4.uid"
)

/**
 * Preferences 데이터를 1버전에서 2버전으로 업데이트 한다.
 */
internal fun migrate1To2(context: Context) {
    Logger.d("PreferencesMigration1To2", "migrate1to2")

    // Each call is independent; when every key of a list is missing, its pipeline carries only
    // empty lists and writes nothing.
    migrateNotEncryptedStringValues(context, notEncryptedStringValueKeyList)
    migrateNotEncryptedLongValues(context, notEncryptedLongValueKeyList)
    migrateEncryptedStringValues(context, encryptedKeyList)
}
