package com.pridalio.android.gamebase.toastlogger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.LogRecord;
import com.cynovio.android.logger.api.LoggingException;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** How the bridge hands the logger's send results to a Gamebase LoggerListener. */
public class LoggerListenerAdapterTest {

    @Test
    public void sendErrorsReachTheListenerAsGamebaseErrorsThatKeepTheLoggersCode() {
        List<GamebaseException> errors = new ArrayList<>();
        List<String> filters = new ArrayList<>();
        ToastLoggerBridge.LoggerListenerAdapter adapter = new ToastLoggerBridge.LoggerListenerAdapter(new LoggerListener() {
            @Override
            public void onSuccess(LogEntry log) {
            }

            @Override
            public void onFilter(LogEntry log, LogFilter filter) {
                filters.add(log.getLogMessage() + " " + filter.getName());
            }

            @Override
            public void onSave(LogEntry log) {
            }

            @Override
            public void onError(LogEntry log, GamebaseException exception) {
                errors.add(exception);
            }
        });
        LogRecord record = LogRecord.builder().setLevel(LogLevel.ERROR).setBody("lost").build();

        adapter.onError(record, new LoggingException(2, "connection refused"));
        adapter.onError(record, new IllegalStateException("other"));
        adapter.onFilter(record, new com.cynovio.android.logger.filter.LogLevelFilter(true));

        assertEquals(6048, errors.get(0).getCode());
        GamebaseException cause = (GamebaseException) errors.get(0).getCause();
        assertEquals(2, cause.getCode());
        assertEquals("connection refused", cause.getMessage());
        assertEquals(6048, errors.get(1).getCode());
        assertTrue(errors.get(1).getCause() instanceof IllegalStateException);
        assertEquals(List.of("lost LogLevelFilter"), filters);
    }
}
