package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Log client.
 */
public final class LogClient {
    @NonNull
    private final LogSender sender;

    @NonNull
    private final ExecutorService executor;

    /**
     * Gets default log client.
     *
     * @return Log client
     */
    public static LogClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Sends a log synchronously.
     *
     * @param request Log request
     * @return Log reply
     * @throws InterruptedException When sending log request failed due to thread interruption.
     * @throws LoggingException     When sending log request failed.
     */
    public LogReply sendSync(@NonNull final LogRequest request) throws InterruptedException, LoggingException {
        // sendSync also runs on the shared executor, so it waits behind any async sends already
        // queued.
        final Future<LogReply> future = executor.submit(new Callable<LogReply>() {
            @Override
            public LogReply call() throws Exception {
                return sender.send(request);
            }
        });

        try {
            // If the caller is interrupted, InterruptedException propagates and the submitted send
            // is not cancelled.
            return future.get();
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof LoggingException) {
                throw (LoggingException) cause;
            }
            // Anything other than a LoggingException, such as a runtime error in the sender, is
            // rethrown unchecked.
            throw new RuntimeException(cause);
        }
    }

    /**
     * Send a log asynchronously.
     *
     * @param request  Log request
     * @param callback Callback
     */
    public void sendAsync(@NonNull final LogRequest request, @NonNull final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Callbacks run on the executor thread. Only LoggingException reaches onFailure;
                // other exceptions from send or from the callbacks do not.
                try {
                    final LogReply reply = sender.send(request);
                    callback.onSuccess(request, reply);
                } catch (LoggingException e) {
                    callback.onFailure(e.getResult());
                }
            }
        });
    }

    private LogClient() {
        this.sender = new LogSender.Factory().create();
        // A single worker thread runs sends one at a time, in submission order, for both sync and
        // async calls.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialization makes that thread-safe.
     */
    private static class Holder {
        private static final LogClient INSTANCE = new LogClient();
    }

    /**
     * Interface definition for a callback to be invoked when a log request is complete.
     */
    public interface Callback {
        /**
         * Invoked when a log request is failed.
         *
         * @param result {@link LoggingResult}
         */
        void onFailure(@NonNull LoggingResult result);

        /**
         * Invoked when a log request is complete successfully.
         *
         * @param request  {@link LogRequest}
         * @param response {@link LogReply}
         */
        void onSuccess(@NonNull LogRequest request, @NonNull LogReply response);
    }
}
