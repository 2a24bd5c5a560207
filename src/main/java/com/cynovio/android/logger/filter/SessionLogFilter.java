/*
 * Sets up a LogTypeFilter named SessionLogFilter for the single type name SESSION, enabled as the
 * caller passes.
 */
package com.cynovio.android.logger.filter;

public class SessionLogFilter extends LogTypeFilter {
    private static final String SESSION_FILTER_NAME = "SessionLogFilter";

    public SessionLogFilter(boolean enabled) {
        super(SESSION_FILTER_NAME, "SESSION", enabled);
    }
}
