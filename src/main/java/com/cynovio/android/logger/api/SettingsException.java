/*
 * Checked failure raised by SettingsFetcher. Its constructors are package-private, so only code in
 * this package creates it, with or without a cause.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SettingsException extends Exception {
    private static final long serialVersionUID = -8244524869768435138L;

    SettingsException(@NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    SettingsException(@NonNull String message) {
        super(message);
    }

}
