package com.pridalio.android.gamebase.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.stubs.logger.LogCollectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gamebase.Logger through NullCheckingLogger, ToastLoggerBridge and the com.cynovio logger to the
 * log collector stand-in, whose settings (level filter INFO) the logger fetches when it starts.
 * The com.cynovio logger is one per process: the first initialize of the run configures it.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseLoggerTest {
    private static final String APP_KEY = "gamebase-logger-test";

    private GamebaseTestHost host;
    private LogCollectorServer collector;
    /** What the listener heard, by log message. */
    private final Map<String, String> heard = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        collector = LogCollectorServer.shared();
        collector.addAppKey(APP_KEY).logLevelFilter("INFO");
        host = new GamebaseTestHost();
        Gamebase.Logger.initialize(host.activity, LoggerConfiguration.newBuilder(APP_KEY, true).build());
        Gamebase.Logger.setLoggerListener(new LoggerListener() {
            @Override
            public void onSuccess(LogEntry log) {
                heard.put(log.getLogMessage(), "success " + log.getLogLevel().getName());
            }

            @Override
            public void onFilter(LogEntry log, LogFilter filter) {
                heard.put(log.getLogMessage(), "filter " + filter.getName());
            }

            @Override
            public void onSave(LogEntry log) {
                heard.put(log.getLogMessage(), "save");
            }

            @Override
            public void onError(LogEntry log, GamebaseException exception) {
                heard.put(log.getLogMessage(), "error " + exception.getCode());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private JsonObject collected(String body) throws InterruptedException {
        GamebaseTestHost.waitUntil(() -> !collector.getLogs(APP_KEY, log -> body.equals(LogCollectorServer.text(log, "body"))).isEmpty());
        List<JsonObject> logs = collector.getLogs(APP_KEY, log -> body.equals(LogCollectorServer.text(log, "body")));
        assertEquals(1, logs.size());
        return logs.get(0);
    }

    private static String dump(JsonObject log) {
        return new String(Base64.decode(LogCollectorServer.text(log, "dmpData"), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    @Test
    public void logReachesTheCollectorWithItsLevelAndUserFields() throws Exception {
        Gamebase.Logger.setUserField("guild", "lions");
        Gamebase.Logger.warn("boss defeated", Collections.singletonMap("stage", "7"));
        Gamebase.Logger.info("%d coins", 5);

        JsonObject warn = collected("boss defeated");
        assertEquals("WARN", LogCollectorServer.text(warn, "logLevel"));
        assertEquals("NORMAL", LogCollectorServer.text(warn, "logType"));
        assertEquals("lions", LogCollectorServer.text(warn, "guild"));
        assertEquals("7", LogCollectorServer.text(warn, "stage"));
        assertEquals("INFO", LogCollectorServer.text(collected("5 coins"), "logLevel"));
        GamebaseTestHost.waitUntil(() -> heard.containsKey("boss defeated"));
        assertEquals("success WARN", heard.get("boss defeated"));
    }

    @Test
    public void initializeSendsTheSdkUsageAuditToTheCollector() throws Exception {
        GamebaseTestHost.waitUntil(() -> !collector.getLogs("YOUR_APP_KEY", log -> "l&c".equals(LogCollectorServer.text(log, "sdkFunction"))).isEmpty());
        List<JsonObject> audits = collector.getLogs("YOUR_APP_KEY", log -> "l&c".equals(LogCollectorServer.text(log, "sdkFunction")));
        assertEquals("sdk-audit", LogCollectorServer.text(audits.get(0), "logType"));
    }

    @Test
    public void logBelowTheLevelOfTheSettingsIsFilteredAndTheListenerSaysSo() throws Exception {
        Gamebase.Logger.debug("too verbose");
        Gamebase.Logger.error("after the filtered one");

        collected("after the filtered one");
        GamebaseTestHost.waitUntil(() -> heard.containsKey("too verbose"));
        assertEquals("filter LogLevelFilter", heard.get("too verbose"));
        assertTrue(collector.getLogs(APP_KEY, log -> "too verbose".equals(LogCollectorServer.text(log, "body"))).isEmpty());
    }

    @Test
    public void logThatCannotBeSentIsSavedAndSentLater() throws Exception {
        collector.setAvailable(false);
        try {
            Gamebase.Logger.error("while the collector is down");
            GamebaseTestHost.waitUntil(() -> heard.containsKey("while the collector is down"));
        } finally {
            collector.setAvailable(true);
        }
        assertEquals("save", heard.get("while the collector is down"));

        // The next log that goes out brings the saved one after it.
        Gamebase.Logger.error("collector is back");
        collected("collector is back");
        collected("while the collector is down");
    }

    @Test
    public void reportCarriesTheException() throws Exception {
        Gamebase.Logger.report("wallet check", new IllegalStateException("no wallet"), Collections.singletonMap("shop", "gems"));

        JsonObject report = collected("wallet check");
        assertEquals("HANDLED", LogCollectorServer.text(report, "logType"));
        assertEquals("gems", LogCollectorServer.text(report, "shop"));
        assertTrue(dump(report), dump(report).contains("java.lang.IllegalStateException: no wallet"));
    }

    @Test
    public void uncaughtExceptionBecomesACrashLog() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new UnsupportedOperationException("boom in the game loop");
        });
        crashing.start();
        crashing.join(30_000);

        JsonObject crash = collected(new UnsupportedOperationException("boom in the game loop").toString());
        assertEquals("CRASH", LogCollectorServer.text(crash, "logType"));
        assertTrue(dump(crash).contains("boom in the game loop"));
    }

    @Test
    public void nullKeysAreDroppedAndNullValuesSentAsTextWhileEmptyMessagesAreNotSent() throws Exception {
        Map<String, String> extras = new HashMap<>();
        extras.put(null, "dropped");
        extras.put("reason", null);
        Gamebase.Logger.error("", Collections.singletonMap("k", "v"));
        Gamebase.Logger.error("with nulls", extras);

        JsonObject log = collected("with nulls");
        assertEquals("null", LogCollectorServer.text(log, "reason"));
        assertFalse(log.has("null"));
        assertTrue(collector.getLogs(APP_KEY, l -> "".equals(LogCollectorServer.text(l, "body"))).isEmpty());
    }
}
