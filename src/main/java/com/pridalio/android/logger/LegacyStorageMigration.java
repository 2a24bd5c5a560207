package com.pridalio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Moves the log storage of the older logger ("pridalio/logger/&lt;appKey&gt;" under the files
 * directory) to the place the current logger uses ("cynovio/logger/&lt;appKey&gt;"), so that logs
 * saved before an update are still sent. Nothing happens when there is no old storage or the new
 * one already exists.
 */
public final class LegacyStorageMigration {

    private static final String LEGACY_PATH_FORMAT = "%1$s/pridalio/logger/%2$s";

    private static final String PATH_FORMAT = "%1$s/cynovio/logger/%2$s";

    private LegacyStorageMigration() {
    }

    public static void migrate(@NonNull Context context, @NonNull String appKey) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        File legacy = new File(String.format(LEGACY_PATH_FORMAT, filesDir, appKey));
        if (!legacy.exists()) {
            return;
        }

        File current = new File(String.format(PATH_FORMAT, filesDir, appKey));
        if (current.exists()) {
            return;
        }

        File parent = current.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return;
        }
        legacy.renameTo(current);
    }
}
