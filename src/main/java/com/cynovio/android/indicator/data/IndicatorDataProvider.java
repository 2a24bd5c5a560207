package com.cynovio.android.indicator.data;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * An interface which integrates all indicator data.
 */
public interface IndicatorDataProvider {
    /**
     * Provides value for each indicator.
     *
     * @return a indicator value.
     */
    Object getValue(@NonNull Context context) throws Exception;
}
