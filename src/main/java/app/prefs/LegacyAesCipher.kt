/*
 * Encrypts and decrypts strings with AES under a key built in two stages. At construction the
 * password is hashed with SHA-256 and passed through SecretKeyEncoder once. Each message then gets
 * its own random salt, and that salt is fed with the encoded hash into deriveKey. encrypt checks
 * its own output by calling decrypt on it. decrypt checks that lenient and strict UTF-8 decoding
 * agree. Either check throws a GamebaseException and logs it when it fails.
 */
package app.prefs

import android.util.Base64
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.logException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Stored values have the form "cipher]iv]salt", each part Base64. encrypt and decrypt both
 * re-init the one shared cipher, so one instance must not run them concurrently.
 */
class LegacyAesCipher(password: String, transformation: String) {
    /**
     * The transformation comes from the caller, and its blockSize sets the IV length used in
     * encrypt.
     */
    private val cipher: Cipher = Cipher.getInstance(transformation)
    /**
     * initVector and salt record the IV and salt of the most recent encrypt call; decrypt reads
     * its values from the input string instead.
     */
    private var initVector: ByteArray? = null
    private var salt: ByteArray? = null

    /**
     * Computed once per instance. It is null if hashing or encoding fails, and then deriveKey
     * returns null for every message.
     */
    private val encryptedPassword: CharArray? =
        deriveSha256Key(password, "AES")?.let {
            SecretKeyEncoder(it, "AES").encode()?.toCharArray()
        }

    /**
     * Derive a symmetric key by hashing the password using SHA-256.
     * @param password the string to hash.
     * @param algorithm the JCE symmetric algorithm for which a key
     * should be derived from the password.
     * @return the derived key, or null if hashing fails
     */
    private fun deriveSha256Key(
        password: String,
        algorithm: String,
    ): SecretKey? {
        return try {
            val messageDigest: MessageDigest =
                MessageDigest.getInstance("SHA-256")
            messageDigest.update(password.toByteArray(Charsets.UTF_8))
            SecretKeySpec(
                messageDigest.digest(),
                algorithm,
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Throws(Exception::class)
    fun decrypt(encodedData: String): String? {
        // Format: encrypted]initVector]salt
        val segments = encodedData.split("]").toTypedArray()
        // Input with fewer than three segments, such as "a]b", returns null rather than throwing.
        // Segments after the third are ignored.
        if (segments.size < 3) {
            return null
        }

        val encryptedByte: ByteArray = Base64.decode(segments[0], Base64.DEFAULT)
        val initVectorByte: ByteArray = Base64.decode(segments[1], Base64.DEFAULT)
        val saltByte: ByteArray = Base64.decode(segments[2], Base64.DEFAULT)

        val ivSpec = IvParameterSpec(initVectorByte)
        // The key is re-derived from this message's salt on every call, which runs the PBKDF2
        // iterations each time.
        val secretKey: SecretKey? = deriveKey(encryptedPassword, saltByte)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
        val decryptedByte = cipher.doFinal(encryptedByte)

        val decrypted = String(decryptedByte, Charset.forName("UTF-8"))

        @Suppress("NewApi")
        var decryptedKotlin: String
        // String(bytes, charset) silently substitutes replacement characters for malformed UTF-8,
        // while this strict decode throws. Bad bytes therefore surface as an exception instead of
        // corrupted text.
        try {
            // utf-8 byte array 를 Java String 으로 변환하는 것과
            // Kotlin String 으로 변환하는 것과 결과가 같아야 함
            decryptedKotlin = decryptedByte.decodeToString(throwOnInvalidSequence = true)
        } catch (e: Exception) {
            val msg = "decryptedByte($encodedData) has wrong character. decrypted result : $decrypted"
            val exception =
                GamebaseException(
                    "com.pridalio.android.gamebase.base.crypto.AESCipher",
                    GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                    msg,
                    e,
                )
            Logger.e("AESCipher", "Exception from decrypt : " + msg)
            logException("AESCipher.decrypt", null, exception)
            throw exception
        }

        // Both decodings succeeded, so a difference here means they disagree on valid input.
        if (decrypted != decryptedKotlin) {
            val msg = "Decoding result is not same with Kotlin converting. '$decrypted' != '$decryptedKotlin'"
            val exception: GamebaseException =
                GamebaseException(
                    "com.pridalio.android.gamebase.base.crypto.AESCipher",
                    GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                    msg,
                )
            Logger.e("AESCipher", "Exception from decrypt : " + msg)
            logException("AESCipher.decrypt", null, exception)
            throw exception
        }

        return decrypted
    }

    @Throws(Exception::class)
    fun encrypt(plainText: String): String {
        // A fresh random IV sized to the cipher block (16 bytes for AES) and an 8-byte salt are
        // made on every call. Encrypting the same plaintext twice therefore gives different
        // output.
        val secureRandom = SecureRandom()

        val initVector = ByteArray(cipher.blockSize)
        this.initVector = initVector
        secureRandom.nextBytes(initVector)

        val saltByte = ByteArray(8)
        salt = saltByte
        secureRandom.nextBytes(saltByte)

        val ivSpec = IvParameterSpec(initVector)
        val secretKey = deriveKey(encryptedPassword, saltByte)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)

        val plainBytes = plainText.toByteArray(Charset.forName("UTF-8"))
        val encryptedByte = cipher.doFinal(plainBytes)

        // NO_PADDING and NO_WRAP keep each part on one line without '=', and ']' is not in the
        // Base64 alphabet, so the separator cannot appear inside a part.
        val encryptedText = Base64.encodeToString(encryptedByte, Base64.NO_PADDING or Base64.NO_WRAP)
        val ivText = Base64.encodeToString(initVector, Base64.NO_PADDING or Base64.NO_WRAP)
        val saltText = Base64.encodeToString(saltByte, Base64.NO_PADDING or Base64.NO_WRAP)

        val encrypted = "$encryptedText]$ivText]$saltText"

        // This round-trip re-inits the shared cipher in decrypt mode. Any exception thrown by
        // decrypt propagates out of encrypt.
        val decoded = decrypt(encrypted)

        if (decoded != plainText) {
            val msg = "EncryptedResult '$plainText' != 'decrypt($decoded)'"
            val exception =
                GamebaseException(
                    "com.pridalio.android.gamebase.base.crypto.AESCipher",
                    GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                    msg,
                )

            Logger.e("AESCipher", "Exception from encrypt : " + msg)
            logException("AESCipher.encrypt", null, exception)
            throw exception
        }

        return encrypted
    }
}
