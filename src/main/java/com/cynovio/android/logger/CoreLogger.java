/*
 * Wires a LogQueue to a LogTransfer and turns their batch callbacks into per-log events for one
 * optional listener. Logs given to log() wait in the queue, whose dispatch thread fills in default
 * fields, runs filters and passes the surviving batch to QueueEventForwarder, which enqueues it on
 * the transfer. Transfer outcomes come back through TransferEventHandler as sent, stored or failed
 * batches. Every listener call runs on a single-thread executor, away from the queue and send
 * threads. Nothing leaves the queue until start() is called, and stop() only signals the threads
 * to end.
 */
package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.api.LogUrls;
import com.cynovio.android.logger.filter.LogFilter2;
import logging.LogDataConverter;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoreLogger {
    private static final String TAG = "CoreLogger";

    /**
     * Filled in as logType when a log has none; LOG_SOURCE plays the same role for logSource.
     */
    private static final String DEFAULT_LOG_TYPE = "DEFAULT";
    private static final String LOG_SOURCE = "cynovio-sdk";

    private final LogQueue queue;
    private final LogTransfer transfer;
    private final ExecutorService executor;
    private final ApiVersion versionProvider;
    private final String projectName;
    private final String projectVersion;
    /**
     * Read on the executor thread each time an event runs, so a listener set later still receives
     * events that were submitted earlier but have not yet run, and null drops them.
     */
    @Nullable
    private LogEventListener listener;

    private CoreLogger(@NonNull ApiVersion versionProvider, @NonNull String projectName, @NonNull String projectVersion,
                       @NonNull LogQueue queue, @NonNull LogTransfer transfer) {
        this.versionProvider = versionProvider;
        this.projectName = projectName;
        this.projectVersion = projectVersion;

        this.queue = queue;
        // The forwarder must be set before start(): LogQueue drops a batch when it has no
        // listener, so without it no log would reach the transfer.
        queue.setListener(new QueueEventForwarder());
        // Added first, so it runs before any processor from addFieldProcessor, and those later
        // processors see the default fields it filled in.
        queue.addProcessor(new DefaultFieldsProcessor());

        this.transfer = transfer;
        transfer.setListener(new TransferEventHandler());

        // One thread keeps notifications in the order they were submitted and keeps listener code
        // off the queue and send threads.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Fires onLogged for each log in a batch that LogTransfer reports as stored locally.
     */
    private void notifyLogs(@NonNull final List<LogData> logs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData data : logs) {
                    if (listener != null) {
                        listener.onLogged(data);
                    }
                }
            }
        });
    }

    private void notifyFiltered(@NonNull final List<LogData> logs,
                                @NonNull final LogFilter2 filter) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData data : logs) {
                    if (listener != null) {
                        listener.onFiltered(data, filter);
                    }
                }
            }
        });
    }

    private void notifyError(@NonNull final List<LogData> logs,
                             @NonNull final Exception error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData data : logs) {
                    if (listener != null) {
                        listener.onError(data, error);
                    }
                }
            }
        });
    }

    private void notifySent(@NonNull final List<LogData> logs) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData log : logs) {
                    if (listener != null) {
                        listener.onSent(log);
                    }
                }
            }
        });
    }

    /**
     * Start threads to dispatch logs.
     */
    public void start() {
        queue.start();
        transfer.start();
    }

    /**
     * The offer does not block; when the queue already holds its 2048 logs, the log is dropped and
     * only an error line is written.
     */
    public void log(@NonNull LogData log) {
        if (!queue.offer(log)) {
            SdkLog.logError(TAG, "Receiver queue is full.");
        }
    }

    public void addFilter(@NonNull LogFilter2 filter) {
        queue.addFilter(filter);
    }

    public void setListener(@Nullable LogEventListener listener) {
        this.listener = listener;
    }

    /**
     * The processor receives a copy of each log, and its returned map is merged into the log
     * before filters run.
     */
    public void addFieldProcessor(@NonNull LogDataConverter processor) {
        queue.addProcessor(processor);
    }

    /**
     * Stop all operations of the core.
     * <p>
     * This method is async, the {@code stop()} method immediately returns
     * without waiting for stop the internal threads.
     */
    void stop() {
        // Both calls only interrupt threads; the queue's thread still dispatches logs left in its
        // queue after this returns.
        queue.stop();
        transfer.stop();
    }

    /**
     * Constructor for CoreLogger
     *
     * @param context        Application context.
     * @param appKey         The app key.
     * @param serviceZone    Service zone.
     * @param version        API version.
     * @param projectName    Log project name.
     * @param projectVersion Log project version.
     */
    public CoreLogger(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone,
                      @NonNull ApiVersion version, @NonNull String projectName, @NonNull String projectVersion)
            throws MalformedURLException {
        // Builds the send URL from the app key, zone and version; a MalformedURLException from
        // that step reaches the caller before the queue, transfer or executor is created.
        this(
                version, projectName, projectVersion,
                new LogQueue(),
                new LogTransfer(context, LogUrls.logUrl(appKey, serviceZone, version), projectName));
    }

    /**
     * Same as above, but the URL comes from LogUrls.logUrlFromString using only the app key and
     * version.
     */
    public CoreLogger(@NonNull Context context, @NonNull String appKey, @NonNull ApiVersion version,
                      @NonNull String projectName, @NonNull String projectVersion)
            throws MalformedURLException {
        this(
                version, projectName, projectVersion,
                new LogQueue(),
                new LogTransfer(context, LogUrls.logUrlFromString(appKey, version), projectName));
    }

    /**
     * Per-log callbacks, each delivered on the executor thread: onLogged when a log is stored
     * locally, onFiltered when a filter removes it, onSent when the server accepts it, onError on
     * a failure.
     */
    interface LogEventListener {
        void onLogged(@NonNull LogData log);

        void onFiltered(@NonNull LogData log, @NonNull LogFilter2 filter);

        void onSent(@NonNull LogData log);

        void onError(@NonNull LogData log, @NonNull Exception error);
    }

    /**
     * Runs on the queue's dispatch thread. enqueue can block while the transfer's pending queue is
     * full; if that wait is interrupted, each log in the batch is reported through onError
     * instead.
     */
    private class QueueEventForwarder implements LogQueue.QueueListener {
        @Override
        public void onBatch(@NonNull List<LogData> batch) {
            try {
                transfer.enqueue(batch);
            } catch (InterruptedException error) {
                notifyError(batch, error);
            }
        }

        @Override
        public void onFiltered(@NonNull List<LogData> filtered, @NonNull LogFilter2 filter) {
            notifyFiltered(filtered, filter);
        }
    }

    /**
     * Returns only the fields a log is missing, which the queue then merges in. For example, a log
     * that already has a project name and a createTime of 1700 gets a map holding projectVersion,
     * logType DEFAULT, logVersion, logSource and transactionID.
     */
    private class DefaultFieldsProcessor implements LogDataConverter {
        @Override
        public Map<String, Object> convert(@NonNull LogData log) {
            Map<String, Object> options = new HashMap<String, Object>();

            if (log.getProjectName() == null) {
                options.put("projectName", projectName);
            }

            if (log.getProjectVersion() == null) {
                options.put("projectVersion", projectVersion);
            }

            if (log.getLogType() == null) {
                options.put("logType", DEFAULT_LOG_TYPE);
            }

            if (log.getLogVersion() == null) {
                options.put("logVersion", versionProvider.getValue());
            }

            if (log.getLogSource() == null) {
                options.put("logSource", LOG_SOURCE);
            }

            // A createTime of 0 counts as unset and is replaced by the current time in
            // milliseconds.
            if (log.getCreateTime() == 0) {
                options.put("createTime", System.currentTimeMillis());
            }

            // Each log without a transaction id gets its own random UUID; LogTransfer matches
            // server results back to logs by this id.
            if (log.getTransactionId() == null) {
                options.put("transactionID", UUID.randomUUID().toString());
            }

            return options;
        }
    }

    /**
     * Maps transfer outcomes to listener events; a batch stored locally surfaces as onLogged, not
     * as a separate stored event.
     */
    private class TransferEventHandler implements LogTransfer.TransferListener {
        @Override
        public void onSent(@NonNull List<LogData> batch) {
            notifySent(batch);
        }

        @Override
        public void onStored(@NonNull List<LogData> batch) {
            notifyLogs(batch);
        }

        @Override
        public void onFailed(@NonNull List<LogData> batch, @NonNull Exception error) {
            notifyError(batch, error);
        }
    }
}
