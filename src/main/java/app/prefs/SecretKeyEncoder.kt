package app.prefs

import android.util.Base64
import javax.crypto.SecretKey

/**
 * Text form of a symmetric key: its encoded bytes in Base64 (no line breaks). A key of another
 * algorithm than the expected one, or one without an encoded form, gives null.
 */
class SecretKeyEncoder(private val secretKey: SecretKey, private val algorithm: String) {
    fun encode(): String? {
        if (!secretKey.algorithm.equals(algorithm, ignoreCase = true)) {
            return null
        }
        val encoded = secretKey.encoded ?: return null
        return Base64.encodeToString(encoded, Base64.NO_WRAP)
    }
}
