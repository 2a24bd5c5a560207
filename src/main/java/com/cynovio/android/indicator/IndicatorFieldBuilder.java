package com.cynovio.android.indicator;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.indicator.data.IndicatorDataProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps field keys to data providers and reads only the requested keys. Registering the same key
 * twice keeps the later provider.
 */
class IndicatorFieldBuilder<T> {
    @NonNull
    private final Context context;
    @NonNull
    private final Map<T, IndicatorDataProvider> providers;

    IndicatorFieldBuilder(@NonNull Context context) {
        this.context = context;
        providers = new HashMap<>();
    }

    IndicatorFieldBuilder<T> register(@NonNull T type, @NonNull IndicatorDataProvider provider) {
        providers.put(type, provider);
        return this;
    }

    @NonNull
    @WorkerThread
    Map<T, Object> collect(@NonNull Collection<T> types) {
        Map<T, Object> result = new HashMap<>();
        // Unregistered keys and providers that throw are skipped, so the result can have fewer
        // entries than requested. A null value is still stored under its key.
        for (T type : types) {
            IndicatorDataProvider provider = providers.get(type);
            if (provider == null) {
                continue;
            }

            try {
                Object value = provider.getValue(context);
                result.put(type, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @NonNull
    @WorkerThread
    Map<T, Object> collectArray(@NonNull T[] types) {
        return collect(Arrays.asList(types));
    }
}
