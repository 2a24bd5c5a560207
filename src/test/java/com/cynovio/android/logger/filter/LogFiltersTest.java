package com.cynovio.android.logger.filter;

import static org.junit.Assert.assertEquals;

import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogLevel;

import org.junit.Test;

import java.util.Arrays;

/** The rules of the filters that the logger builds from its settings. */
public class LogFiltersTest {

    private static LogData log(String type, LogLevel level, String body) {
        LogData log = new LogData();
        log.setLogType(type);
        if (level != null) {
            log.setLogLevel(level);
        }
        log.setBody(body);
        log.setCreateTime(System.currentTimeMillis());
        return log;
    }

    @Test
    public void levelFilterDropsLogsBelowItsLevelOnlyWhileEnabled() {
        LogLevelFilter filter = new LogLevelFilter(true);
        filter.setLevel(LogLevel.WARN);

        assertEquals(LogFilter2.RESULT_FILTERED, filter.apply(log("NORMAL", LogLevel.DEBUG, "a")));
        assertEquals(LogFilter2.RESULT_FILTERED, filter.apply(log("NORMAL", LogLevel.INFO, "b")));
        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", LogLevel.WARN, "c")));
        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", LogLevel.FATAL, "d")));
        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", null, "no level")));

        filter.setEnabled(false);
        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", LogLevel.DEBUG, "e")));
    }

    @Test
    public void duplicateFilterDropsTheSameLogWithinItsWindow() {
        DuplicateLogFilter filter = new DuplicateLogFilter(true);
        filter.setExpireMillis(60_000);

        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", LogLevel.INFO, "same")));
        assertEquals(LogFilter2.RESULT_FILTERED, filter.apply(log("NORMAL", LogLevel.INFO, "same")));
        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", LogLevel.ERROR, "same")));
        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", LogLevel.INFO, "other")));

        // Once the window has passed, the same log goes through again.
        filter.setExpireMillis(-1);
        assertEquals(LogFilter2.RESULT_PASS, filter.apply(log("NORMAL", LogLevel.INFO, "same")));
    }

    @Test
    public void typeFiltersDropTheirTypes() {
        LogTypeFilter types = new LogTypeFilter(true);
        types.setTypes(Arrays.asList("GAME", "SHOP"));
        NormalLogFilter normal = new NormalLogFilter(true);

        assertEquals(LogFilter2.RESULT_FILTERED, types.apply(log("SHOP", LogLevel.INFO, "a")));
        assertEquals(LogFilter2.RESULT_PASS, types.apply(log("NORMAL", LogLevel.INFO, "b")));
        assertEquals(LogFilter2.RESULT_FILTERED, normal.apply(log("NORMAL", LogLevel.INFO, "c")));
        assertEquals(LogFilter2.RESULT_PASS, normal.apply(log("CRASH", LogLevel.FATAL, "d")));
    }
}
