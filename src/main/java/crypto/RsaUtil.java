/*
 * RSA helpers for key pairs, key encoding and single-block encryption with PKCS#1 v1.5 padding,
 * suited to small inputs such as the dek bytes. Keys travel as bytes: private keys in PKCS#8 form
 * and public keys in X.509 form. decodePrivateKey therefore reverses encodePrivateKey, and
 * decodePublicKey reverses encodePublicKey. Most methods print failures and return null instead of
 * throwing.
 */
package crypto;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
    private static final String ALGORITHM = "RSA";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int DEFAULT_KEY_SIZE = 2048;

    public static KeyPair generateDefaultKeyPair() {
        return generateKeyPair(DEFAULT_KEY_SIZE);
    }

    public static KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(ALGORITHM);
            // null comes back only when no RSA provider exists. An unsupported keySize makes
            // initialize throw InvalidParameterException, which is not caught here.
            kpg.initialize(keySize, new SecureRandom());
            return kpg.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static PrivateKey decodePrivateKey(byte[] keyBytes) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            return KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encodePrivateKey(PrivateKey key) {
        // The result is the key's getEncoded() bytes, which decodePrivateKey expects in PKCS#8
        // form. Unlike the decrypt, encrypt and decode methods, nothing here is caught.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key.getEncoded());
        return keySpec.getEncoded();
    }

    public static byte[] encodePublicKey(PublicKey key) {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key.getEncoded());
        return keySpec.getEncoded();
    }

    public static byte[] decryptWithPrivateKey(byte[] encryptedDek, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(encryptedDek);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptWithPublicKey(byte[] dek, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With a 2048-bit key and PKCS#1 padding the input may be at most 245 bytes (256 minus
            // 11). A longer dek makes doFinal throw, so the method returns null.
            return cipher.doFinal(dek);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PublicKey decodePublicKey(byte[] keyBytes) {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            return KeyFactory.getInstance(ALGORITHM).generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
