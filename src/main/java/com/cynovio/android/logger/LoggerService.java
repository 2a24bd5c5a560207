/*
 * Connects crash reporting to a Logger2 shared per app key: it reuses or creates the logger
 * through LoggerManager and installs CrashForwardingListener as its callback. When crash reporting
 * is enabled, it also starts a session, builds a CrashLogger sink and starts the crash reporters.
 * Plain logs, handled errors and session logs all leave through sendLog. Delivery events for CRASH
 * and CRASH_FROM_INACTIVATED_STATE records go back to the crash sink, while all other records go
 * to the optional LogSendListener.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.crash.CrashDumpFormatter;
import com.cynovio.android.crash.CrashLog;
import com.cynovio.android.crash.CrashLogger;
import com.cynovio.android.crash.CrashReportListener;
import com.cynovio.android.crash.CrashReporter;
import com.cynovio.android.crash.HandledCrashLog;
import com.cynovio.android.crash.StackTraceDumpFormatter;
import com.cynovio.android.crash.SystemInfoCollector;
import com.cynovio.android.crash.UncaughtExceptionReporter;
import com.cynovio.android.crash.UserFieldsProvider;
import com.cynovio.android.crash.ndk.NdkCrashReporter;
import com.cynovio.android.crash.session.SessionLog;
import com.cynovio.android.crash.session.AbstractSession;
import com.cynovio.android.logger.filter.LogFilter2;
import com.cynovio.android.logger.settings.ConsoleSettings;

import java.util.Map;

class LoggerService {
    /**
     * Boolean meta-data key read from the application manifest; when it is absent, NDK reporting
     * stays off.
     */
    private static final String NDK_ENABLED_KEY = "cynovio_crash_reporter_ndk_enabled";
    private static final String LOGGER_TAG = "CynoVioLoggerService";

    @NonNull
    private final Logger2 logger;
    /**
     * Formats throwables into dump bytes, both for reportHandledError and for the crash reporters.
     */
    @NonNull
    private final StackTraceDumpFormatter crashManager;
    /**
     * Null when crash reporting is disabled, in which case handled errors carry a null session ID.
     */
    @Nullable
    private AbstractSession sessionManager;
    /**
     * Null when crash reporting is disabled, which turns setCrashListener and crash forwarding
     * into no-ops.
     */
    @Nullable
    private CrashLogger crashSink;
    @Nullable
    private CrashReporter[] crashReporters;
    @Nullable
    private LogSendListener logListener;

    LoggerService(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone, boolean isCrashEnabled) {
        this.logger = createLogger(context, appKey, serviceZone);
        // Set before any crash reporter starts, so crash-log events are routed from the first
        // report on; this also happens on a reused logger.
        this.logger.setLoggerCallback(new CrashForwardingListener());
        this.crashManager = new StackTraceDumpFormatter(new SystemInfoCollector(context));

        if (isCrashEnabled) {
            this.sessionManager = new CrashSessionStarter();
            // The session is started before the CrashLogger, which receives the same session
            // object.
            this.sessionManager.startWhenReady();

            this.crashSink = new CrashLogger(this.logger, sessionManager);

            // Reporters get the application context rather than the caller's context.
            final Context appContext = context.getApplicationContext();
            this.crashReporters = createCrashReporters(appContext, this.crashManager, this.crashSink);

            for (CrashReporter crashReporter : this.crashReporters) {
                crashReporter.start();
            }
        }
    }

    /**
     * An existing logger for the app key is returned as is, ignoring the given service zone, so
     * services sharing a key share one logger and its persistent fields. A new logger uses
     * ConsoleSettings.
     */
    private static Logger2 createLogger(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone) {
        if (LoggerManager.getInstance().hasLogger(appKey)) {
            return LoggerManager.getInstance().getLogger(appKey);
        }

        return LoggerManager.getInstance().createLogger(context,
                new LoggerConfiguration2.LoggerConfigurationBuilder()
                        .setAppKey(appKey)
                        .setSettings(new ConsoleSettings())
                        .setServiceZone(serviceZone)
                        .build());
    }

    /**
     * The uncaught-exception reporter is always first. The NDK reporter is added only when the
     * manifest flag is true and its creation does not throw. Any Throwable from that creation is
     * logged and the one-element array is returned. A package lookup failure only logs a warning
     * and leaves NDK off. The usage audit is recorded before the NDK attempt, even if that attempt
     * then fails.
     */
    private static CrashReporter[] createCrashReporters(@NonNull Context appContext, @NonNull CrashDumpFormatter crashManager,
                                                        @NonNull CrashReportListener sink) {
        boolean enableNdk = false;

        // Retrieve if ndk enable flag is set from AndroidManifest
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.getBoolean(NDK_ENABLED_KEY, false)) {
                enableNdk = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            com.cynovio.android.Logger2.warn(LOGGER_TAG, "Unable to get PackageManager while determining "
                    + "if Crash reporter NDK should be initialized.");
        }

        final UncaughtExceptionReporter uncaughtExceptionReporter =
                UncaughtExceptionReporter.create(crashManager, sink);

        if (enableNdk) {
            SdkUsageAudit.logFunction(appContext, "crash-reporter-ndk");

            try {
                return new CrashReporter[]{
                        uncaughtExceptionReporter,
                        NdkCrashReporter.create(appContext, sink)
                };
            } catch (Throwable e) {
                com.cynovio.android.Logger2.error(LOGGER_TAG, "Failed to initialize NDK crash reporting.");
            }
        }

        return new CrashReporter[]{
                uncaughtExceptionReporter,
        };
    }

    /**
     * Has no effect when crash reporting is disabled, since there is then no sink.
     */
    void setCrashListener(@Nullable UserFieldsProvider listener) {
        if (this.crashSink != null) {
            this.crashSink.setUserFieldsProvider(listener);
        }
    }

    /**
     * Crash logs take the same route as any other record.
     */
    void sendCrashLog(@NonNull CrashLog crashLog) {
        sendLog(crashLog);
    }

    void sendLog(@NonNull LogRecord logRecord) {
        logger.log(logRecord);
    }

    void setLogListener(@Nullable final LogSendListener listener) {
        this.logListener = listener;
    }

    /**
     * Stored on the logger, so the field appears in every later entry from every user of that
     * logger.
     */
    void setUserField(@NonNull String key, @Nullable Object value) {
        logger.putField(key, value);
    }

    void reportHandledError(@NonNull String errorMessage, @NonNull Throwable throwable, @Nullable Map<String, Object> userFields) {
        // Unless the session is valid, send session ID as null to set it to null
        final String sessionId = (sessionManager != null && sessionManager.isStarted())
                ? sessionManager.getSessionId()
                : null;

        // The dump is Base64-encoded with NO_WRAP so the string has no line breaks.
        final byte[] dumpData = crashManager.format(throwable);

        sendCrashLog(new HandledCrashLog.Builder()
                .setMessage(errorMessage)
                .setDumpData(Base64.encodeToString(dumpData, Base64.NO_WRAP))
                .setSessionId(sessionId)
                .setUserFields(userFields)
                .build());
    }

    /**
     * Each newly created session ID is sent at once as a SessionLog through sendLog.
     */
    private class CrashSessionStarter extends AbstractSession {
        @Override
        protected void onSessionIdCreated(@NonNull String sessionId) {
            final SessionLog sessionLog =
                    new SessionLog.SessionBuilder()
                            .setSessionId(sessionId)
                            .build();

            sendLog(sessionLog);
        }
    }

    /**
     * For each of the four events, crash-type records go only to the crash sink, and are dropped
     * if there is none. All other records go to logListener when one is set.
     */
    private class CrashForwardingListener implements Logger2.LoggerCallback {
        private void forwardToCrash(@NonNull LogRecord logRecord) {
            if (crashSink != null) {
                crashSink.onLogSent(logRecord);
            }
        }

        /**
         * Only the two uncaught-crash types count, ignoring case; "HANDLED" and "CRASH_FROM_UNITY"
         * records therefore reach logListener.
         */
        private boolean isCrashLog(@NonNull LogRecord logRecord) {
            final String logType = logRecord.getLogType();

            return "CRASH".equalsIgnoreCase(logType)
                    || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType);
        }

        @Override
        public void onSave(@NonNull Logger2 logger, @NonNull LogRecord logRecord) {
            if (isCrashLog(logRecord)) {
                forwardToCrash(logRecord);
                return;
            }

            if (logListener != null) {
                logListener.onSave(logRecord);
            }
        }

        @Override
        public void onSuccess(@NonNull Logger2 logger, @NonNull LogRecord logRecord) {
            if (isCrashLog(logRecord)) {
                forwardToCrash(logRecord);
                return;
            }

            if (logListener != null) {
                logListener.onSuccess(logRecord);
            }
        }

        @Override
        public void onFilter(@NonNull Logger2 logger, @NonNull LogRecord logRecord, @NonNull LogFilter2 filter) {
            if (isCrashLog(logRecord)) {
                forwardToCrash(logRecord);
                return;
            }

            if (logListener != null) {
                logListener.onFilter(logRecord, filter);
            }
        }

        @Override
        public void onError(@NonNull Logger2 logger, @NonNull LogRecord logRecord, @NonNull Exception exception) {
            if (isCrashLog(logRecord)) {
                forwardToCrash(logRecord);
                return;
            }

            if (logListener != null) {
                logListener.onError(logRecord, exception);
            }
        }
    }
}
