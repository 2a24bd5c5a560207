/*
 * Drains an old analytics event queue file, if one exists, on a background thread. Each queued
 * entry is read back with Java serialization as the deprecated AnalyticsEvent, converted by
 * EventConverter into the current event type and passed to PushAnalytics.sendEvent. Entries that
 * fail to read, cast or convert are logged and skipped. Once the queue is empty, it is closed and
 * its file is deleted.
 */
package com.pridalio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.analytics.util.QueueFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Analytics event queue migration class for a previously used Analytics event.
 */
@SuppressWarnings("deprecation")
public class AnalyticsEventMigrator {
    private static final String TAG = "AnalyticsEventMigrator";

    private static final String QUEUE_PATH = "toast/push/analytics-queue";
    private static final int BUFFER_SIZE = 20480;

    /**
     * Migrates analytics event queue.
     * @param context {@link Context} must not be {@code null}
     */
    public void migrate(@NonNull Context context) {
        File file = new File(context.getFilesDir(), QUEUE_PATH);
        // With no queue file there is nothing to migrate, so no thread is started.
        if (!file.exists()) return;

        // The thread keeps the application context rather than the caller's context, which may be
        // short-lived.
        Context appContext = context.getApplicationContext();
        QueueFile queue = new QueueFile(file, BUFFER_SIZE, true);
        new MigrationThread(appContext, queue).start();
    }

    /**
     * {@link Thread} to independently execute analytics event queue migration task.
     */
    private static class MigrationThread extends Thread {
        @NonNull
        private final Context context;
        @NonNull
        private final QueueFile queue;

        /**
         * Constructor for analytics event queue migration thread.
         * @param context {@link Context}
         * @param queue {@link QueueFile}
         */
        public MigrationThread(
                @NonNull final Context context,
                @NonNull final QueueFile queue
        ) {
            this.context = context;
            this.queue = queue;
        }

        /**
         * Executes analytics event queue migration task.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void run() {
            try {
                queue.open();

                // Each pass polls one entry, so a bad entry is dropped instead of stopping the
                // loop.
                while (!queue.isEmpty()) {
                    try {
                        ByteArrayInputStream bis = new ByteArrayInputStream(queue.poll());
                        ObjectInputStream ois = new ObjectInputStream(bis);
                        AnalyticsEvent event = (AnalyticsEvent) ois.readObject();

                        // convert throws IllegalArgumentException for a null event type, a null
                        // service zone or an unknown type; the catch below handles it.
                        PushAnalytics.sendEvent(context, EventConverter.convert(context, event));
                    } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                        Logger2.warn(TAG, "Failed to send event");
                    }
                }

                queue.close();

                File queueFile = queue.getFile();
                // The file is deleted only after close; if deletion fails, this is just logged.
                if (!queueFile.delete()) {
                    Logger2.warn(TAG, "Failed to delete toast analytics event queue file.");
                }
            } catch (IOException e) {
                // An IOException from open or close ends the migration before the delete step, so
                // the file stays in place.
                Logger2.error(TAG, "An error occurred during analytics event migration.", e);
            }
        }
    }
}
