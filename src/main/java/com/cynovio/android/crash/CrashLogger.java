/*
 * Turns a crash report into a fatal crash log entry, hands it to the logger, then holds the
 * reporting thread until that entry is reported as sent or ten seconds pass. onCrashReport tags
 * each crash with a fresh transaction ID, and onLogSent wakes the waiting thread when a sent log
 * carries that same ID. Both methods meet on one lock object.
 */
package com.cynovio.android.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.Logger2;
import com.cynovio.android.crash.session.Session;
import com.cynovio.android.logger.LogRecord;

import java.util.Map;
import java.util.UUID;

import com.cynovio.android.util.StringUtils;

/**
 * CrashLogger class for sending crash log.
 *
 * @see CrashReportListener
 */
public class CrashLogger implements CrashReportListener {

    private static final String TAG = "CynoVioCrashLogger";

    /**
     * Longest wait for delivery confirmation: 10 * 1000 = 10000 ms.
     */
    private static final long TIMEOUT_MILLIS = 10 * 1000;

    @NonNull
    private final com.cynovio.android.logger.Logger2 logger;

    @NonNull
    private final Session sessionManager;

    @NonNull
    private final Object lock = new Object();

    /**
     * Transaction ID of the crash now awaiting confirmation; null when none is pending.
     */
    @Nullable
    private String transactionId;

    @Nullable
    private UserFieldsProvider userFieldsProvider;

    /**
     * Creates the CrashLogger.
     *
     * @param logger The logger.
     */
    public CrashLogger(@NonNull com.cynovio.android.logger.Logger2 logger, @NonNull Session sessionManager) {
        this.logger = logger;
        this.sessionManager = sessionManager;
    }

    /**
     * Called when a crash report has occurred.
     *
     * @param report The crash report.
     */
    @Override
    public void onCrashReport(@NonNull CrashReport report) {
        synchronized (lock) {
            // A new random UUID for each crash lets onLogSent tell this crash log apart from every
            // other sent log.
            transactionId = UUID.randomUUID().toString();

            logCrash(report, transactionId);

            try {
                // wait releases the lock, so onLogSent can enter its synchronized block and call
                // notifyAll; if no matching log arrives, the call returns after the timeout
                // anyway.
                lock.wait(TIMEOUT_MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Clearing the ID after waking means later sent logs carrying the old ID no longer
            // match.
            transactionId = null;
        }
    }

    public void setUserFieldsProvider(@Nullable UserFieldsProvider userFieldsProvider) {
        this.userFieldsProvider = userFieldsProvider;
    }

    /**
     * Sends crash log.
     *
     * @param report        The crash report.
     * @param transactionId The transaction ID.
     */
    @VisibleForTesting
    void logCrash(@NonNull CrashReport report, @NonNull String transactionId) {
        final String sessionId = sessionManager.isStarted() ? sessionManager.getSessionId() : null;
        // A crash with no started session, or with an empty session ID, gets its own log type.
        final String logType = StringUtils.isNullOrEmpty(sessionId)
                ? "CRASH_FROM_INACTIVATED_STATE"
                : "CRASH";
        // Reading the field once keeps the null check and the call on the same provider, even if
        // it is replaced meanwhile.
        final UserFieldsProvider provider = userFieldsProvider;
        final Map<String, Object> fields = provider != null ? provider.getUserFields() : null;
        final CrashLogEntry log = new CrashLogEntry.Builder()
                .setLogType(logType)
                .setMessage(report.getMessage())
                .setCrashStyle(report.getCrashStyle())
                .setSymbolMethod(report.getSymbolMethod())
                .setDumpData(report.getDumpData())
                .setSessionId(sessionId)
                .setTransactionId(transactionId)
                .setUserFields(fields)
                .build();

        logger.log(log);
    }

    /**
     * Called when a log has been sent.
     *
     * @param log The log record.
     */
    public void onLogSent(@NonNull LogRecord log) {
        String transactionId = log.getTransactionId();
        // The builder in logCrash rejects a null or empty transaction ID, so a log without one is
        // not a crash log from this class and is ignored.
        if (transactionId == null) {
            return;
        }

        if (transactionId.equals(this.transactionId)) {
            Logger2.info(TAG, "Crash log transfer was successful.");

            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
