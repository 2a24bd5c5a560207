package com.pridalio.stubs.gameplatform;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in part: the encoding of the getLaunching reply data, which the SDK's LaunchingClient
 * undoes with com.pridalio.android.gamebase.util.EncryptUtilKt.decrypt(raw, appId).
 * <p>
 * The tree has no EncryptUtilKt yet, so this class fixes the encoding, both ways, and the client's
 * decrypt must mirror {@link #decrypt}:
 * <ul>
 *   <li>key: the first 16 bytes of SHA-256 over the UTF-8 bytes of the key text (the app id);</li>
 *   <li>cipher: AES/CBC/PKCS5Padding with a fresh random 16-byte IV;</li>
 *   <li>text: standard Base64 (with padding, no line breaks) of IV followed by the cipher bytes.</li>
 * </ul>
 * Another encoding can be put in with {@link GamePlatformServer#setLaunchingDataEncryptor}.
 */
public final class LaunchingDataCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private LaunchingDataCipher() {
    }

    private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String plainText, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("launching data encryption failed", e);
        }
    }

    /** The reverse of {@link #encrypt}; what the client's EncryptUtilKt.decrypt has to do. */
    public static String decrypt(String encoded, String key) {
        try {
            byte[] in = Base64.getDecoder().decode(encoded);
            if (in.length <= IV_LENGTH) {
                throw new IllegalArgumentException("encrypted text too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("launching data decryption failed", e);
        }
    }
}
