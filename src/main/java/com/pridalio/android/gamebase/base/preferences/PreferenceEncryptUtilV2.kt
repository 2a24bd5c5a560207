package com.pridalio.android.gamebase.base.preferences

import android.content.Context
import android.content.pm.PackageManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.util.getPackageInfoCompat
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.crypto.encodeHex
import com.pridalio.android.gamebase.base.crypto.hexToBytes
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.device.runOutsideTestPackage
import com.pridalio.android.gamebase.logException
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Cipher.DECRYPT_MODE
import javax.crypto.Cipher.ENCRYPT_MODE
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

private val defaultEncodingCharset: Charset = Charset.forName("UTF-8")

/**
 * Decrypts the value using the given password.
 *
 * @param encryptedValue the encrypted value.
 * @param password the password used for decryption.
 * @return the decrypted value, or null if decryption fails.
 */
@JvmName("decryptValue")
internal fun decryptValue(context: Context, encryptedValue : String, password: String): String? {
    return decryptAndVerify(context, encryptedValue, password)
}

/**
 * Decrypts the value using the given password and verifies it starts with the salt.
 * The values that were encrypted with salt can only be verified with this function.
 *
 * @param encryptedValue target value, that was encrypted with salt
 * @param password the password to decrypt
 * @return the decrypted value. If decryption fails or the value doesn't start with the expected salt, it returns null.
 */
private fun decryptAndVerify(context: Context, encryptedValue : String, password: String): String? {
    // A wrong password, a changed install or corrupt input gives null or a string without the
    // prefix.
    val day1Dec = runAESEncryption(DECRYPT_MODE, encryptedValue, password)
    val salt = getUniqueFixedString(context)

    if(!day1Dec.isNullOrEmpty()) {
        // Encryption always prefixes the unique fixed string, so a missing prefix means the value
        // was not encrypted for this install.
        if(day1Dec.startsWith(salt)) {
            return day1Dec.substring(salt.length)
        }

        val exception = GamebaseException("com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2", GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR, "Decrypted value does not start with '$salt' : $day1Dec")
        Logger.e("PreferenceEncryptUtilV2", "Encrypted string is corrupted!!")
        logException("PreferenceEncryptUtilV2.decryptValue", null, exception)
    } else {
        val exception = GamebaseException("com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2", GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR, "Decrypted value is empty!")
        Logger.e("PreferenceEncryptUtilV2", "Encrypted string is corrupted!!")
        logException("PreferenceEncryptUtilV2.decryptValue", null, exception)
    }

    return null
}

/**
 * Encrypts the value with a password.
 *
 * @param value The string to be encrypted.
 * @param password The password used for encryption.
 * @return The encrypted string, or null if encryption fails.
 */
@JvmName("encryptValue")
internal fun encryptValue(context: Context, value : String, password: String): String? {
    // The prefix lets decryption reject output from a wrong password or another install.
    val saltedValue = getUniqueFixedString(context) + value
    return runAESEncryption(ENCRYPT_MODE, saltedValue, password)
}

/**
 * Encrypts or decrypts the given string using AES encryption.
 *
 * @param cipherMode the encryption mode (Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE).
 * @param target the string to be encrypted or decrypted.
 * @param password the password used for encryption or decryption.
 * @return the result of the encryption or decryption, or null if the operation fails.
 */
fun runAESEncryption(cipherMode: Int, target: String, password: String?): String? {
    // Magic code to tell AES encrypted data from an arbitrary byteArray
    val byteArrayMagicCode = "61244b2a".hexToBytes()

    // A null or empty password returns null without touching the cipher.
    if (password.isNullOrEmpty()) {
        return null
    }

    try {
        // Random bytes placed in front of the magic code.
        lateinit var dummyFront : ByteArray
        // Random bytes placed after the salt.
        lateinit var dummyBack : ByteArray
        // The salt is a random byte array used to generate the cryptographic key.
        lateinit var salt : ByteArray
        // The bytes passed to the cipher.
        lateinit var byteArrayTarget : ByteArray

        // Each encryption draws fresh random filler and salt, so the same input never gives the
        // same output twice.
        if (cipherMode == ENCRYPT_MODE) {
            dummyFront = ByteArray(8)
            dummyBack = ByteArray(8)
            val secureRandom = SecureRandom()
            salt = ByteArray(8)
            secureRandom.nextBytes(dummyFront)
            secureRandom.nextBytes(dummyBack)
            secureRandom.nextBytes(salt)
            byteArrayTarget = target.toByteArray(defaultEncodingCharset)
        } else if (cipherMode == DECRYPT_MODE){
            // Input shorter than 28 decoded bytes makes a slice throw, and the outer catch turns
            // that into null.
            val decoded = Base64.decode(target, Base64.NO_PADDING or Base64.NO_WRAP)
            val afterDecodingSize = decoded.size

            // Layout: dummyFront(8) + magic code(4) + encrypted target + salt(8) + dummyBack(8)
            val magicCode = decoded.slice(8 until 12).toByteArray().encodeHex()

            // The ciphertext lies between offset 12 and the last 16 bytes, which hold the salt and
            // the trailing filler.
            byteArrayTarget = decoded.slice(12 until afterDecodingSize - 16).toByteArray()
            salt = decoded.slice(afterDecodingSize - 16 until afterDecodingSize - 8).toByteArray()

            // Validate magic code
            if(byteArrayMagicCode.encodeHex() != magicCode) {
                val exception = GamebaseException("com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2", GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR, "Exception from 'runAESEncryption' : Wrong Magic Code1 : $magicCode")
                Logger.e("PreferenceEncryptUtilV2", "Encrypted string is corrupted!!")
                logException("PreferenceEncryptUtilV2.runAESEncryption(Cipher.DECRYPT_MODE)", null, exception)
                return null
            }
        }

        // Any mode other than ENCRYPT_MODE or DECRYPT_MODE leaves salt uninitialized, so reading
        // it throws and ends in null.
        val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        // 384 bits give 48 bytes: the first 32 are the AES key, the next 16 are the IV. The same
        // password and salt always rebuild both.
        val spec = PBEKeySpec(password.toCharArray(), salt, 125, 384)
        val secretKey: SecretKey = keyFactory.generateSecret(spec)
        val key = secretKey.encoded.slice(0..31)
        val initVector = secretKey.encoded.slice(32..47)
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val secretKeySpec = SecretKeySpec(key.toByteArray(), "AES")
        val ivParameterSpec = IvParameterSpec(initVector.toByteArray())
        cipher.init(cipherMode, secretKeySpec, ivParameterSpec)

        if (cipherMode == ENCRYPT_MODE) {
            val encrypted = cipher.doFinal(byteArrayTarget)
            // Output is 28 bytes plus the ciphertext. For example, 5 plaintext bytes pad to 16,
            // giving 44 bytes and 59 Base64 characters.
            val combined = dummyFront + byteArrayMagicCode + encrypted + salt + dummyBack
            val encoded = Base64.encode(combined, Base64.NO_PADDING or Base64.NO_WRAP)
            return String(encoded, defaultEncodingCharset)
        } else if (cipherMode == DECRYPT_MODE) {
            // A wrong key usually fails the padding check here and is caught below.
            val decrypted = cipher.doFinal(byteArrayTarget)
            try {
                // Throws on malformed UTF-8 sequences.
                return decrypted.decodeToString(throwOnInvalidSequence = true)
            } catch (e: Exception) {
                // A wrong key that still passes the padding check can yield invalid UTF-8; this
                // catch returns null for it.
                val exception = GamebaseException(
                    "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
                    GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                    "runAESEncryption(Cipher.DECRYPT_MODE, $target) has wrong character.",
                    e
                )
                Logger.e("PreferenceEncryptUtilV2", "Exception from decrypt by wrong character.")
                logException("PreferenceEncryptUtilV2.runAESEncryption(Cipher.DECRYPT_MODE)", null, exception)
                return null
            }
        }
    } catch (e: Exception) {

        val exception = GamebaseException(
            "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2",
            GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
            "Exception from encryption. mode : $cipherMode",
            e
        )

        Logger.e("PreferenceEncryptUtilV2", "Exception from encryption. mode : $cipherMode")
        logException("PreferenceEncryptUtilV2.runAESEncryption($cipherMode)", null, exception)
    }

    return null
}

/**
 * Returns the key used for encrypting preferences.
 *
 * It is the HMAC-SHA256 of the unique fixed string, computed with a secret key from Android Keystore.
 * The secret key is generated there if it does not exist yet.
 * If this fails, a PBKDF2 hash of the unique fixed string is returned instead.
 */
@JvmName("getEncryptionKey")
internal fun getEncryptionKey(context: Context): String {
    return computeKeystoreHmac(context)
}

private fun computeKeystoreHmac(context: Context): String {
    val content = getUniqueFixedString(context)

    try {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // An AndroidKeyStore instance must be loaded before aliases can be queried.
        keyStore.load(null)

        // The key is generated only once, so later runs derive the same HMAC for the same install.
        if(!keyStore.containsAlias("gamebase_preference_encryption_v2_cipher_key")) {
            Logger.v("PreferenceEncryptUtilV2", "Generate secretKey.")
            val keyGenerator = KeyGenerator.getInstance("HmacSHA256", "AndroidKeyStore")

            val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                "gamebase_preference_encryption_v2_cipher_key",
                KeyProperties.PURPOSE_SIGN
            )
                .build()


            keyGenerator.init(keyGenParameterSpec)
            keyGenerator.generateKey()
        } else {
            Logger.v("PreferenceEncryptUtilV2", "Load secretKey.")
        }

        // Android Keystore entries take no password, so null is passed.
        val secretKey = keyStore.getKey("gamebase_preference_encryption_v2_cipher_key", null) as SecretKey
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(secretKey)

        val result = mac.doFinal(content.toByteArray())
        val resultB64 = Base64.encode(result, Base64.NO_PADDING or Base64.NO_WRAP)
        return String(resultB64, defaultEncodingCharset)
    } catch(e: Exception) {
        Logger.w("PreferenceEncryptUtilV2", "Generate/Load secretKey failed. Get secretKey.")
        // The fallback gives a different key from the Keystore path, so values stored under one
        // path do not decrypt under the other.
        return computePbkdf2Hash(content)
    }
}

private fun computePbkdf2Hash(contents: String): String {
    // The salt is the trimmed content, and 100 iterations produce 16 bytes, or 22 Base64
    // characters.
    return hashWithPbkdf2(contents, contents.trim(), 100)
}

/**
 * Hashes the target with PBKDF2WithHmacSHA1 and returns the result as Base64.
 */
fun hashWithPbkdf2(target: String, salt: String, iteration: Int = 25): String {
    val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
    // 128 bits of output give 16 bytes.
    val spec = PBEKeySpec(target.toCharArray(), salt.toByteArray(), iteration, 128)
    val key = keyFactory.generateSecret(spec)
    val hashBytes = key.encoded
    val hashBase64 = Base64.encode(hashBytes, Base64.NO_PADDING or Base64.NO_WRAP)
    return String(hashBase64, defaultEncodingCharset)
}

/**
 * Hashes the given preference key with PBKDF2, using the unique fixed string as salt.
 *
 * @param key The preference key to be hashed.
 * @return The hashed key as a string.
 */
@JvmName("hashPreferenceKey")
internal fun hashPreferenceKey(context: Context, key: String): String {
    // With the same key and install, this always maps to the same stored name, so it can be used
    // for lookups.
    return hashWithPbkdf2(key, getUniqueFixedString(context))
}

/**
 * Builds a string from the app id, the package name and the first install time.
 */
fun getUniqueFixedString(context: Context): String {
    // When the app id or package name is null, a fixed default is used, so the result is never
    // empty.
    val appId = GamebaseSystemInfo.getInstance().appId ?: "tcgb"
    val packageName = context.packageName ?: "gamebase"
    val createAt = getFirstInstallTime(context).toString()
    // Parts are joined without a separator. With app id "tcgb", package "gamebase" and time 0, the
    // result is "tcgbgamebase0".
    return appId + packageName + createAt
}

private fun getFirstInstallTime(context: Context) : Long {
    return try {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfoCompat(
            context.packageName,
            PackageManager.GET_PERMISSIONS
        )

        packageInfo.firstInstallTime
    } catch (e: Exception) {
        Logger.w("PreferenceEncryptUtilV2", "Exception from encryption")
        runOutsideTestPackage(context) {
            val exception = GamebaseException("com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2", GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR, "Fail from getting 'firstInstallTime'", e)
            logException("PreferenceEncryptUtilV2.getUniqueFixedString.getFirstInstallTime", null, exception)
        }
        // A failed lookup yields 0, which changes the fixed string. Values stored with the real
        // time then fail the prefix check.
        0L
    }
}
