package com.cynovio.android.indicator;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.indicator.data.IndicatorDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works like the field builder, but keys in the excluded list are never read, even when a provider
 * is registered for them.
 */
public class ExcludingIndicatorBuilder<T> {
    private final Context context;
    private final Map<T, IndicatorDataProvider> providers;
    private final List<T> excluded;

    public ExcludingIndicatorBuilder(@NonNull Context context) {
        this.context = context;
        this.providers = new HashMap<>();
        this.excluded = new ArrayList<>();
    }

    @NonNull
    public ExcludingIndicatorBuilder<T> register(@NonNull T type, @NonNull IndicatorDataProvider provider) {
        providers.put(type, provider);
        return this;
    }

    @NonNull
    @WorkerThread
    public Map<T, Object> collect(@NonNull Collection<T> types) {
        Map<T, Object> result = new HashMap<>();
        for (T type : types) {
            // Exclusion is checked before the provider lookup, so an excluded provider's getValue
            // is never called.
            if (excluded.contains(type)) {
                continue;
            }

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

    /**
     * Replaces the whole excluded list rather than adding to it, so passing an empty collection
     * clears every exclusion. Duplicates are kept but change nothing, since only contains is used.
     */
    public void setExcluded(@NonNull Collection<T> excluded) {
        if (!this.excluded.isEmpty()) {
            this.excluded.clear();
        }
        this.excluded.addAll(excluded);
    }
}
