/*
 * Generates 128-bit AES keys through the inherited generateKey; it returns null on failure.
 */
package crypto;

import androidx.annotation.Nullable;

public class AesKeys extends AesCipher {

    private static final int KEY_SIZE = 128;

    @Nullable
    public static byte[] generateAesKey() {
        return generateKey(KEY_SIZE);
    }
}
