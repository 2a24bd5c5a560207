package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Log sender.
 */
interface LogSender {
    /**
     * Sends log request.
     *
     * @param request Log request
     * @return Log reply
     * @throws LoggingException Throws when send request failed.
     */
    @NonNull
    @WorkerThread
    LogReply send(@NonNull LogRequest request) throws LoggingException;

    /**
     * Factory for creating {@link LogSender}.
     */
    class Factory {

        /**
         * Creates default {@link LogSender}.
         *
         * @return Log sender
         */
        public LogSender create() {
            // Returns a new DefaultLogSender on each call; LogClient calls this once, when it is
            // constructed.
            return new DefaultLogSender();
        }
    }
}
