/*
 * Sends batches of logs to a fixed URL on one send thread and falls back to local storage, keyed
 * by project name, when sending cannot go ahead. Batches enter a bounded pending queue from
 * enqueue(), from a network-connected callback that adds an empty batch, and from storage after
 * most send cycles. For each batch the thread sends it, asks storage to delete it, reports per-log
 * results to the listener and loads one stored batch into the queue. On certain error codes it
 * persists the batch and everything pending instead. start() launches the thread and registers the
 * network callback; stop() interrupts the thread and unregisters the callback.
 */
package com.cynovio.android.logger;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.annotation.AnyThread;

import com.cynovio.android.logger.api.LogClient;
import com.cynovio.android.logger.api.LogReply;
import com.cynovio.android.logger.api.LogRequest;
import com.cynovio.android.logger.api.LoggingException;
import com.cynovio.android.logger.api.LoggingResult;
import com.cynovio.android.logger.storage.LogStorageException;
import com.cynovio.android.logger.storage.LogStorageManager;
import com.cynovio.android.network.NetworkCallback;
import com.cynovio.android.network.NetworkUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

class LogTransfer {
    @NonNull
    private static final String TAG = "LogTransfer";

    /**
     * Bound on pending batches; enqueue() blocks while the queue is full.
     */
    private static final int CAPACITY = 2048;
    @NonNull
    private final Context context;
    @NonNull
    private final URL url;
    @NonNull
    private final String projectName;
    @NonNull
    private final BlockingQueue<LogBatch> pendingQueue;
    @Nullable
    private NetworkCallback networkCallback;
    @Nullable
    private TransferListener listener;
    @Nullable
    private SendThread sendThread;

    interface TransferListener {
        void onSent(@NonNull List<LogData> batch);

        void onStored(@NonNull List<LogData> batch);

        void onFailed(@NonNull List<LogData> batch, @NonNull Exception error);
    }

    LogTransfer(@NonNull Context context, @NonNull URL url,
                @NonNull String projectName) {
        // Keeps the application context, so the long-lived thread and callback do not hold the
        // caller's context.
        this.context = context.getApplicationContext();
        this.url = url;
        this.projectName = projectName;
        pendingQueue = new LinkedBlockingDeque<LogBatch>(CAPACITY);
    }

    private void startSendThread() {
        synchronized (this) {
            if (sendThread == null) {
                sendThread = new SendThread();
                sendThread.start();
            }
        }
    }

    private void stopSendThread() {
        synchronized (this) {
            if (sendThread != null) {
                sendThread.stopThread();
                sendThread = null;
            }
        }
    }

    private void unregisterNetworkCallback() {
        synchronized (this) {
            if (networkCallback != null) {
                NetworkUtils.unregisterCallback(context, networkCallback);
            }
        }
    }

    /**
     * LogTransfer assumes that the persistence of the LogBatch had succeeded.
     * <p>
     * MUST call this AFTER saving the LogBatch.
     */
    private void notifyStored(@NonNull List<LogData> batch) {
        TransferListener listener = this.listener;
        if (listener != null) {
            listener.onStored(batch);
        }
    }

    private void notifyFailed(@NonNull List<LogData> batch, @NonNull Exception error) {
        TransferListener listener = this.listener;
        if (listener != null) {
            listener.onFailed(batch, error);
        }
    }

    @Nullable
    @WorkerThread
    private LogBatch loadBatch() throws InterruptedException {
        try {
            // Returns null when storage throws; the error is printed and not passed on.
            return LogStorageManager.getInstance().pollBlocking(context, projectName);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }

        return null;
    }

    @WorkerThread
    private void saveBatch(@NonNull LogBatch batch) throws InterruptedException {
        try {
            // Asks storage to delete this batch; the send loop calls it after any attempt whose
            // outcome is reported rather than persisted.
            LogStorageManager.getInstance().deleteBlocking(context, projectName, batch);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }
    }

    private void notifySentBatch(@NonNull List<LogData> eventBatch) {
        TransferListener listener = this.listener;
        if (listener != null) {
            listener.onSent(eventBatch);
        }
    }

    private static boolean isCrashLog(@NonNull LogData log) {
        // A crash log has logType CRASH and a SymMethod field equal to breakpad; if either is
        // missing, the log is not a crash log.
        String logType = log.getLogType();
        Object symbolicationMethod = log.get("SymMethod");

        return logType != null &&
                symbolicationMethod != null &&
                logType.equals("CRASH") &&
                symbolicationMethod.equals("breakpad");
    }

    @WorkerThread
    private void loadPendingBatch() throws InterruptedException {
        // Pulls at most one stored batch into the pending queue; offer does not block, so if the
        // queue is full the loaded batch is not queued.
        LogBatch nextBatch = loadBatch();

        if (nextBatch != null) {
            pendingQueue.offer(nextBatch);
        }
    }

    private static boolean containsCrash(@NonNull LogBatch batch) {
        for (LogData entry : batch) {
            if (isCrashLog(entry)) {
                return true;
            }
        }

        return false;
    }

    private void registerNetworkCallback() {
        synchronized (this) {
            // On each report of a connected network, onNetworkConnected may queue an empty batch,
            // which makes the send loop reload stored logs.
            networkCallback = new NetworkCallback() {
                @Override
                public void onNetworkChanged(NetworkInfo networkInfo) {
                    if (networkInfo != null && networkInfo.isConnected()) {
                        onNetworkConnected();
                    }
                }
            };
            NetworkUtils.registerCallback(context, networkCallback);
        }
    }

    @WorkerThread
    private void persistBatch(@NonNull LogBatch batch) throws InterruptedException {
        // Empty batches, such as the network trigger, are never saved; a successful save fires
        // onStored and a storage error fires onFailed for the whole batch.
        if (batch.isEmpty()) {
            return;
        }

        try {
            LogStorageManager.getInstance().saveBlocking(context, projectName, batch);
            notifyStored(batch);
        } catch (LogStorageException e) {
            notifyFailed(batch, e);
        }
    }

    @NonNull
    @WorkerThread
    private LogReply sendBatch(@NonNull LogBatch batch) throws LoggingException, InterruptedException {
        // Every log gets a fresh send time on each attempt, including a batch reloaded from
        // storage.
        batch.setTimestamp(System.currentTimeMillis());

        final LogRequest request = LogRequest.builderForUrl(url)
                .addAllData(batch)
                .build();
        // Blocks until the reply arrives; a failure surfaces as LoggingException, which the send
        // loop sorts by its code.
        return LogClient.getInstance().sendSync(request);
    }

    /**
     * Drain all batches in the pending queue.
     */
    @WorkerThread
    private void drainPending() throws InterruptedException {
        // Persists every batch still queued until the queue is seen empty; empty triggers among
        // them are skipped by persistBatch.
        while (!pendingQueue.isEmpty()) {
            LogBatch pending = pendingQueue.poll();
            if (pending != null) {
                persistBatch(pending);
            }
        }
    }

    void stop() {
        stopSendThread();
        unregisterNetworkCallback();
    }

    @AnyThread
    void onNetworkConnected() {
        // Adds a trigger only when nothing is pending, so repeated connection events do not pile
        // up empty batches.
        if (!pendingQueue.isEmpty()) {
            return;
        }

        pendingQueue.offer(new LogBatch());
    }

    void setListener(@Nullable TransferListener listener) {
        this.listener = listener;
    }

    void enqueue(@NonNull List<LogData> batch)
            throws InterruptedException {
        // Wraps the list in a new batch with a fresh id; put blocks while 2048 batches are pending
        // and throws if the calling thread is interrupted.
        pendingQueue.put(new LogBatch(batch));
    }

    void start() {
        startSendThread();
        registerNetworkCallback();
    }

    LogTransfer(@NonNull Context context, @NonNull String url,
                @NonNull String projectName) throws MalformedURLException {
        this(context, new URL(url), projectName);
    }

    private class SendThread extends Thread {
        private final Object lock = new Object();

        /**
         * On overall success, results are matched to logs by transaction id; matched successes go
         * out together in one onSent call, and each matched failure gets its own onFailed with
         * that result's code and message. Results with an empty or unknown transaction id are
         * skipped, and logs without a result are not reported.
         */
        private void handleResponse(@NonNull LogReply response, @NonNull LogBatch requestedBatch) {
            if (response.isSuccessful()) {
                final Map<String, LogData> transactionMap = new HashMap<String, LogData>();
                for (LogData entry : requestedBatch) {
                    // If two logs share a transaction id, the later one replaces the earlier in
                    // the map.
                    transactionMap.put(entry.getTransactionId(), entry);
                }

                final List<LoggingResult> results = response.getResults();
                // A successful reply without results reports nothing for any log.
                if (results == null) {
                    return;
                }

                List<LogData> eventBatch = new ArrayList<LogData>();
                for (LoggingResult result : results) {
                    final String transaction = result.getExtra("transactionID");
                    if (TextUtils.isEmpty(transaction)) {
                        continue;
                    }

                    final LogData eventRequest = transactionMap.get(transaction);
                    if (eventRequest == null) {
                        continue;
                    }

                    if (result.isSuccess()) {
                        eventBatch.add(eventRequest);
                    } else {
                        notifyFailed(
                                Collections.singletonList(eventRequest),
                                new LoggingException(result.getCode(), result.getMessage()));
                    }
                }

                // Called even when no result succeeded, in which case the list is empty.
                notifySentBatch(eventBatch);
            } else {
                // A failed reply marks every log in the batch as failed, with the reply's code and
                // message.
                notifyFailed(requestedBatch, new LoggingException(response.getResultCode(), response.getResultMessage()));
            }
        }

        void stopThread() {
            interrupt();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    LogReply response = null;
                    Exception error = null;
                    // persistWhole keeps the batch and all pending batches in storage;
                    // separateCrashes does the same for non-crash logs only and reports crash logs
                    // as failed.
                    boolean persistWhole = false;
                    boolean separateCrashes = false;

                    // Get a batch from the pending queue.
                    LogBatch batch = pendingQueue.take();

                    try {
                        // Empty batches are network triggers: no request is sent, and the cycle
                        // goes straight to deleting and reloading.
                        if (!batch.isEmpty()) {
                            response = sendBatch(batch);
                        }
                    } catch (LoggingException exception) {
                        int code = exception.getResult().getCode();

                        // Codes 1, 2 and 3 always store the batch; code 4 stores it only when it
                        // holds no crash log, and with a crash log the batch is split below; any
                        // other code reports the whole batch as failed.
                        if (code == 1 || code == 2 || code == 3 || (code == 4 && !containsCrash(batch))) {
                            persistWhole = true;
                        } else {
                            error = exception;
                            separateCrashes = code == 4;
                        }
                    }

                    if (persistWhole) {
                        // Keep the whole batch in local storage.
                        persistBatch(batch);
                        // Once one batch is kept, everything else pending is kept too, and this
                        // cycle skips reloading from storage.
                        drainPending();
                        continue;
                    }

                    // Reached after a reply, after an error that is not stored, or for an empty
                    // trigger; the batch's deletion is requested before its outcome is reported.
                    saveBatch(batch);

                    if (separateCrashes) {
                        // Crash logs are reported as failed, the other logs are kept in local storage.
                        LogBatch messages = new LogBatch();
                        LogBatch crashes = new LogBatch();

                        for (LogData entry : batch) {
                            if (isCrashLog(entry)) {
                                crashes.add(entry);
                            } else {
                                messages.add(entry);
                            }
                        }

                        // Non-crash logs go back into storage under a new batch id, and the rest
                        // of the pending queue follows.
                        persistBatch(messages);
                        drainPending();

                        if (!crashes.isEmpty()) {
                            notifyFailed(crashes, error);
                        }
                        continue;
                    }

                    // response is null when the batch was empty or when sending threw.
                    if (response != null) {
                        handleResponse(response, batch);
                    }

                    if (error != null) {
                        notifyFailed(batch, error);
                    }

                    // Each completed cycle pulls at most one stored batch, so stored logs are
                    // retried one batch at a time.
                    loadPendingBatch();

                    // Nothing notifies this private lock, so this is a 10 ms pause that an
                    // interrupt can end early.
                    synchronized (lock) {
                        lock.wait(10);
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stop(), raised in take, the wait or a storage call, ends
                    // the thread; this thread does not send the batches still pending.
                    break;
                }
            }
        }
    }
}
