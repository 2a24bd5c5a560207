/*
 * Turns a terms-view result, given as a data container or a JSON string, into an object holding
 * whether the terms UI opened and a push configuration.
 */
package com.pridalio.android.gamebase.terms.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.device.StringUtil;

public class GamebaseShowTermsViewResult extends ValueObject {
    @Nullable
    public static GamebaseShowTermsViewResult from(@Nullable GamebaseDataContainer dataContainer) {
        if (dataContainer == null) {
            return null;
        }
        // Unwraps the container's data and reuses the string overload, so both paths share one
        // null policy.
        return from(dataContainer.getData());
    }

    @Nullable
    public static GamebaseShowTermsViewResult from(@Nullable String data) {
        if (StringUtil.isNullOrEmpty(data)) {
            return null;
        }
        try {
            // Any parse exception is caught and falls through to the null below, so callers get
            // null for null, empty or malformed input alike.
            return ValueObject.fromJson(data, GamebaseShowTermsViewResult.class);
        } catch (Exception ignored) {}
        return null;
    }

    public boolean isTermsUIOpened;
    public PushConfiguration pushConfiguration;
}
