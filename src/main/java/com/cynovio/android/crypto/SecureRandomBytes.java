/*
 * Delegates to the inherited generateKey with a length of 256 and passes its possibly null result
 * straight through.
 */
package com.cynovio.android.crypto;

import androidx.annotation.Nullable;

import crypto.AesCipher;

public class SecureRandomBytes extends AesCipher {
    private static final int RANDOM_BYTE_LENGTH = 256;

    public static @Nullable
    byte[] newRandomBytes() {
        return generateKey(RANDOM_BYTE_LENGTH);
    }
}
