package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/** A notice that launching asks the SDK to show before the game starts. */
public class LaunchingAlertNotice extends ValueObject {
    String title;
    String message;
    String url;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getUrl() {
        return url;
    }
}
