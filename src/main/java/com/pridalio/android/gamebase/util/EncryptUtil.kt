@file:JvmName("EncryptUtilKt")

package com.pridalio.android.gamebase.util

import android.util.Base64
import crypto.AesCipher
import java.security.MessageDigest

/**
 * Decrypts data that the game platform sends encrypted with a shared key (the launching data is
 * keyed by the app id): Base64 text of a 16-byte IV followed by AES/CBC/PKCS5Padding cipher text,
 * under the first 16 bytes of SHA-256 of the key's UTF-8 text. Returns null when the text can't
 * be decrypted, or no key is given.
 */
fun decrypt(encryptedText: String?, key: String? = null): String? {
    if (encryptedText.isNullOrEmpty() || key == null) {
        return null
    }
    return try {
        val data = Base64.decode(encryptedText, Base64.NO_WRAP)
        if (data.size <= 16) {
            return null
        }
        val aesKey = MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)).copyOf(16)
        AesCipher.decryptCbc(data.copyOfRange(16, data.size), aesKey, data.copyOf(16))
            ?.toString(Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }
}
