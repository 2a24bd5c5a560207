package com.pridalio.android.gamebase.error.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

import org.json.JSONObject;

/**
 * What a required-update popup shows: the message, the store URL to install from, and an
 * optional detail page. It comes from the launching info, or from a launching error whose
 * "updateInfo" extra the server filled (an unregistered client version).
 */
public class UpdateInfo extends ValueObject {
    public static final String EXTRA_KEY = "updateInfo";

    @Nullable public final String message;
    @Nullable public final String installUrl;
    @Nullable public final String detailUrl;

    private UpdateInfo(@Nullable String message, @Nullable String installUrl, @Nullable String detailUrl) {
        this.message = message;
        this.installUrl = installUrl;
        this.detailUrl = detailUrl;
    }

    @NonNull
    public static UpdateInfo from(@Nullable String message, @Nullable String installUrl, @Nullable String detailUrl) {
        return new UpdateInfo(message, installUrl, detailUrl);
    }

    /** The update info that {@code error} carries, or null when it carries none. */
    @Nullable
    public static UpdateInfo from(@Nullable GamebaseException error) {
        if (error == null || !(error.getExtra(EXTRA_KEY) instanceof String)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject((String) error.getExtra(EXTRA_KEY));
            return new UpdateInfo(json.optString("message", error.getMessage()),
                    json.optString("installUrl", null), json.optString("detailUrl", null));
        } catch (Exception e) {
            return null;
        }
    }
}
