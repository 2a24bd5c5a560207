/*
 * Computes an HMAC-SHA256 tag of data under a secret key through the JCA Mac API, giving a 32-byte
 * result. A fresh Mac is obtained on every call, so no state is shared between calls.
 */
package com.cynovio.android.crypto;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    private static final String ALGORITHM = "HmacSHA256";

    public static @NonNull
    byte[] sign(@NonNull byte[] data, @NonNull byte[] secretKey) throws NoSuchAlgorithmException, InvalidKeyException {
        return hmac(ALGORITHM, data, secretKey);
    }

    private static @NonNull
    byte[] hmac(@NonNull String algorithm, @NonNull byte[] data, @NonNull byte[] secretKey) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);

        mac.init(new SecretKeySpec(secretKey, algorithm));

        return mac.doFinal(data);
    }
}
