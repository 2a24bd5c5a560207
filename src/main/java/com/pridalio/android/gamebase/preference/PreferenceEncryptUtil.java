/*
 * Decrypts stored preference values through a PreferenceCipher keyed by the app's package name and
 * a caller-supplied guid. Both methods return null for null or empty input. They also return null
 * when the cipher throws, after logging a warning.
 */
package com.pridalio.android.gamebase.preference;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Wraps the preference cipher; failures are logged and yield null.
 */
public final class PreferenceEncryptUtil {
    /**
     * Built once in the constructor and reused by both decrypt paths.
     */
    private final PreferenceCipher encryptor;

    public PreferenceEncryptUtil(@NonNull final Context context, @NonNull final String guid) {
        encryptor = new PreferenceCipher(context.getPackageName(), guid);
    }

    public String decrypt(final String output) {
        String decrypt = null;

        // This check returns before the cipher is used, so callers get null both for an absent
        // value and for a failed decryption and cannot tell them apart.
        if (output == null || output.isEmpty()) {
            return decrypt;
        }

        try {
            decrypt = encryptor.decrypt(output);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PreferenceEncryptUtil", "Exception : " + e.getMessage());
        }

        return decrypt;
    }

    /**
     * This mirrors decrypt step for step, but routes to the cipher's legacy routine.
     */
    @Deprecated
    public String decryptLegacy(final String output) {
        String decrypt = null;

        if (output == null || output.isEmpty()) {
            return decrypt;
        }

        try {
            decrypt = encryptor.decryptLegacy(output);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("PreferenceEncryptUtil", "Exception : " + e.getMessage());
        }

        return decrypt;
    }
}
