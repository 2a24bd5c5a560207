package com.pridalio.android.gamebase.base.preferences

import android.content.Context
import com.pridalio.android.gamebase.base.PreferencesUtil

/**
 * Encrypted entries kept in the PreferencesUtil file: the stored name is the hashed key
 * (hashPreferenceKey) and the stored text is the value encrypted with the install's key
 * (encryptValue), the same form the 1-to-2 migration writes.
 */
class KeyValueStorage(context: Context) {
    private val appContext: Context = context.applicationContext ?: context

    private fun storedKey(key: String): String = hashPreferenceKey(appContext, key)

    fun contains(key: String): Boolean = PreferencesUtil.contains(storedKey(key))

    /**
     * The default is returned for a missing entry and for one that no longer decrypts.
     */
    fun get(key: String, defaultValue: String?): String? {
        val encrypted = PreferencesUtil.getString(storedKey(key), null) ?: return defaultValue
        return decryptValue(appContext, encrypted, getEncryptionKey(appContext)) ?: defaultValue
    }

    /**
     * A value that fails to encrypt is not written, so the earlier entry stays.
     */
    fun put(key: String, value: String) {
        val encrypted = encryptValue(appContext, value, getEncryptionKey(appContext)) ?: return
        PreferencesUtil.putString(storedKey(key), encrypted)
    }

    fun remove(key: String) {
        PreferencesUtil.remove(storedKey(key))
    }
}
