package com.cynovio.android.security;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests of strings, as lower-case hex text.
 */
public final class Hasher {

    private static final Hasher INSTANCE = new Hasher();

    private Hasher() {
    }

    @NonNull
    public static Hasher getInstance() {
        return INSTANCE;
    }

    @NonNull
    public String hash(@NonNull String value) throws NoSuchAlgorithmException {
        // Callers handle NoSuchAlgorithmException themselves (IapAccount, DuplicateLogEntry).
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
