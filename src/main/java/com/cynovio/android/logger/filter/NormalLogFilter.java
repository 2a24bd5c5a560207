/*
 * Sets up a LogTypeFilter named NormalLogFilter for the single type name NORMAL, enabled as the
 * caller passes.
 */
package com.cynovio.android.logger.filter;

public class NormalLogFilter extends LogTypeFilter {
    private static final String NORMAL_FILTER_NAME = "NormalLogFilter";

    public NormalLogFilter(boolean enabled) {
        super(NORMAL_FILTER_NAME, "NORMAL", enabled);
    }
}
