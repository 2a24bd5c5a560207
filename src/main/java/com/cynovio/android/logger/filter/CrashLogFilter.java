/*
 * Sets up a LogTypeFilter named CrashLogFilter with three type names: CRASH,
 * CRASH_FROM_INACTIVATED_STATE and HANDLED. The caller decides whether it starts enabled.
 */
package com.cynovio.android.logger.filter;

import java.util.Arrays;

public class CrashLogFilter extends LogTypeFilter {
    private static final String CRASH_FILTER_NAME = "CrashLogFilter";

    public CrashLogFilter(boolean enabled) {
        super(CRASH_FILTER_NAME, Arrays.asList("CRASH",
                "CRASH_FROM_INACTIVATED_STATE",
                "HANDLED"), enabled);
    }
}
