/*
 * Decrypts stored preference strings with a LegacyAesCipher built in the constructor from the
 * app's package name and a caller-given transformation; input that is null or empty, and any
 * Exception thrown while decrypting, both give null.
 */
package app.prefs;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;

public final class PreferenceEncryptUtil {

    /**
     * Built once per instance from the app's package name and the given cipher transformation.
     */
    private final LegacyAesCipher cipher;

    public PreferenceEncryptUtil(@NonNull Context context, @NonNull String transformation) {
        cipher = new LegacyAesCipher(context.getPackageName(), transformation);
    }

    /**
     * Null or empty input returns null before the cipher is called, so callers cannot tell it
     * apart from a failed decryption.
     */
    public String decrypt(String src) {
        if (src == null || src.isEmpty()) {
            return null;
        }

        try {
            return  cipher.decrypt(src);
        } catch (Exception e) {
            // The failure is reported through printStackTrace and Logger.w, and then execution
            // falls through to the final return of null.
            e.printStackTrace();
            Logger.w("PreferenceEncryptUtil", "Exception : " + e.getMessage());
        }
        return null;
    }

    /**
     * Runs the same checks and the same cipher call as decrypt, so both give the same result for
     * the same input.
     */
    @Deprecated
    public String decryptLegacy(String src) {
        if (src == null || src.isEmpty()) {
            return null;
        }

        try {
            return cipher.decrypt(src);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PreferenceEncryptUtil", "Exception : " + e.getMessage());
        }
        return null;
    }

}
