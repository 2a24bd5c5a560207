package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base class of the log filter.<br/>
 * Use {@link LogFilter} To decide whether a log should be loaded or not according to preset rules.
 *
 * @see LogData
 */
public abstract class LogFilter {
    /**
     * Subclasses decide pass or block in filter(), and each checks isEnabled() itself, so a
     * disabled filter passes only because its own filter() code returns RESULT_PASS.
     */
    private final String filterName;
    /**
     * Can be toggled after construction through setEnabled, e.g. when new config arrives.
     */
    private boolean enabled;

    /**
     * Constructor
     *
     * @param name    Filter name
     * @param enabled Set the enabled.
     */
    public LogFilter(@NonNull String name, boolean enabled) {
        filterName = name;

        this.enabled = enabled;
    }

    /**
     * Filter Log.
     *
     * @param logData Log data
     * @return {@link #RESULT_PASS} or {@link #RESULT_BLOCK}
     */
    public abstract @FilterResult
    int filter(@NonNull LogData logData);

    /**
     * Get the name of log filter.
     *
     * @return log filter name
     */
    public @NonNull
    String getName() {
        return filterName;
    }

    /**
     * Get the enabled.
     *
     * @return true:enabled, false:disabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set the enable.
     *
     * @param enabled Set the enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Filter result code
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterResult {
    }

    /**
     * Constant indicating pass of the log.
     */
    public static final int RESULT_PASS = 0;

    /**
     * Constant indicating block of the log.
     */
    public static final int RESULT_BLOCK = 1;
}
