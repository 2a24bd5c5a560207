/*
 * Wraps javax.crypto AES with PKCS5 padding in ECB and CBC forms, plus random IV and key
 * generation. Every public encrypt or decrypt call builds a transformation string and funnels into
 * one private method. That method creates a fresh Cipher each time, so the class keeps no state.
 * Any failure is printed and reported as null rather than thrown, so callers must check for null.
 */
package crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static final String ALGORITHM = "AES";
    private static final String MODE_ECB = "ECB";
    private static final String MODE_CBC = "CBC";

    @Nullable
    public static byte[] decryptEcb(@NonNull byte[] data, @NonNull byte[] key) {
        return decrypt(ALGORITHM + "/" + MODE_ECB + "/PKCS5Padding", data, key, null);
    }

    @Nullable
    public static byte[] decryptCbc(@NonNull byte[] data, @NonNull byte[] key, @Nullable byte[] Ivbytes) {
        // The IV used to encrypt must be passed again to decrypt. With a null IV, CBC decryption
        // fails in Cipher.init, so the call returns null.
        return decrypt(ALGORITHM + "/" + MODE_CBC + "/PKCS5Padding", data, key, Ivbytes);
    }

    @Nullable
    public static byte[] encryptEcb(@NonNull byte[] data, @NonNull byte[] key) {
        return encrypt(ALGORITHM + "/" + MODE_ECB + "/PKCS5Padding", data, key, null);
    }

    @Nullable
    public static byte[] encryptCbc(@NonNull byte[] data, @NonNull byte[] key, @Nullable byte[] IVbytes) {
        return encrypt(ALGORITHM + "/" + MODE_CBC + "/PKCS5Padding", data, key, IVbytes);
    }

    @NonNull
    public static byte[] generateIv() {
        SecureRandom random = new SecureRandom();
        // 16 bytes is the AES block size, which CBC requires of its IV; a new SecureRandom is
        // created on every call.
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        IvParameterSpec iv = new IvParameterSpec(nonce);

        return iv.getIV();
    }

    @Nullable
    public static byte[] generateKey(int keySize) {
        byte[] key;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // keySize must be one the provider accepts for AES, such as 128, 192 or 256. Other
            // sizes make init throw InvalidParameterException, which this catch does not handle.
            keyGen.init(keySize);
            key = keyGen.generateKey().getEncoded();

            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private static byte[] decrypt(@NonNull String cipherType, @NonNull byte[] data, @NonNull byte[] key, @Nullable byte[] IVbytes) {
        byte[] plain;
        try {
            // A key of invalid AES length is rejected by cipher.init. Like a wrong key or bad
            // padding in doFinal, it lands in the catch and yields null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            IvParameterSpec iv = null;
            if (IVbytes != null)
                iv = new IvParameterSpec(IVbytes);

            Cipher cipher = Cipher.getInstance(cipherType);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);

            plain = cipher.doFinal(data);

            return plain;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    private static byte[] encrypt(@NonNull String cipherType, @NonNull byte[] data, @NonNull byte[] key, @Nullable byte[] IVbytes) {
        byte[] encData;

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            IvParameterSpec iv = null;
            if (IVbytes != null)
                iv = new IvParameterSpec(IVbytes);

            Cipher cipher = Cipher.getInstance(cipherType);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            encData = cipher.doFinal(data);

            return encData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
