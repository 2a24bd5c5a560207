/*
 * Derives an AES key from a password and salt with PBKDF2, returning null instead of throwing.
 * deriveKey is the public entry point and simply delegates to pbkdf2Key. Null or empty input, or a
 * failure in the key factory, gives null, and a factory failure is also logged.
 */
package app.prefs

import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

fun deriveKey(
    password: CharArray?,
    salt: ByteArray?,
): SecretKey? = pbkdf2Key(password, salt)

private fun pbkdf2Key(
    password: CharArray?,
    salt: ByteArray?,
): SecretKey? {
    if (password == null || password.isEmpty() || salt == null || salt.isEmpty()) {
        return null
    }

    try {
        val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit")
        // Uses 1000 iterations and a 128-bit output, so the derived key is 16 bytes long, the size
        // of an AES-128 key.
        val keySpec = PBEKeySpec(password, salt, 1000, 128)
        return try {
            SecretKeySpec(keyFactory.generateSecret(keySpec).encoded, "AES")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(TAG, "Exception : " + e.message)
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w(TAG, "Exception : " + e.message)
    }

    return null
}

private const val TAG: String = "AESCipher"
