package com.cynovio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.api.LogUrls;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.stubs.logger.LogCollectorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A crash log that cannot be sent is stored, and the next start of the logger sends it. */
@RunWith(RobolectricTestRunner.class)
public class LogTransferTest {
    private static final String APP_KEY = "log-transfer-test";

    @Test
    public void unsentCrashLogIsStoredAndSentOnTheNextStart() throws Exception {
        LogCollectorServer collector = LogCollectorServer.shared();
        collector.addAppKey(APP_KEY);
        Context context = RuntimeEnvironment.getApplication();
        URL unreachable;
        try (ServerSocket closed = new ServerSocket(0)) {
            unreachable = new URL("https://localhost:" + closed.getLocalPort() + "/v2/log");
        }

        LogData crash = new LogData();
        crash.setProjectName(APP_KEY);
        crash.setLogType("CRASH");
        crash.setLogLevel(LogLevel.FATAL);
        crash.setBody("crash while offline");
        crash.setTransactionId("crash-1");

        LogTransfer offline = new LogTransfer(context, unreachable, APP_KEY);
        List<String> events = new CopyOnWriteArrayList<>();
        offline.setListener(listener(events, "offline"));
        offline.start();
        offline.enqueue(Collections.singletonList(crash));
        GamebaseTestHost.waitUntil(() -> !events.isEmpty());
        offline.stop();
        assertEquals(List.of("offline stored"), events);

        LogTransfer nextStart = new LogTransfer(context, LogUrls.logUrl("PUBLIC", ServiceZone.REAL, ApiVersion.V2), APP_KEY);
        nextStart.setListener(listener(events, "next start"));
        nextStart.start();
        // What the system sends (sticky) to a receiver of connectivity changes when it registers.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GamebaseTestHost.waitUntil(() -> events.contains("next start sent"));
        nextStart.stop();

        assertTrue(events.toString(), events.contains("next start sent"));
        assertEquals(1, collector.getLogs(APP_KEY, log -> "crash while offline".equals(LogCollectorServer.text(log, "body"))).size());
    }

    private static LogTransfer.TransferListener listener(List<String> events, String name) {
        return new LogTransfer.TransferListener() {
            @Override
            public void onSent(List<LogData> batch) {
                if (!batch.isEmpty()) {
                    events.add(name + " sent");
                }
            }

            @Override
            public void onStored(List<LogData> batch) {
                events.add(name + " stored");
            }

            @Override
            public void onFailed(List<LogData> batch, Exception error) {
                events.add(name + " failed " + error);
            }
        };
    }
}
