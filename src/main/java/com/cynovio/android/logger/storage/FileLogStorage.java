/*
 * Stores each log batch as a serialized file named by its id with a ".tlog" extension, and returns
 * batches in path order through a LogFileQueue. The queue is filled from the directory at
 * construction and then kept up to date by save and poll. save either appends a small batch to the
 * last queued file or writes a new file, then caps the queue at 100 files. poll rebuilds a batch
 * from the head file's name and contents. save, poll and remove lock this instance; size does not.
 */
package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.logger.LogBatch;
import com.cynovio.android.logger.LogData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

class FileLogStorage implements LogStorage {
    private static final int MAX_FILE_COUNT = 100;
    /**
     * 20480 bytes, checked separately against the last file's length and the new batch's size, so
     * a file can grow to nearly twice this, e.g. 20000 + 20000 bytes.
     */
    private static final long MAX_FILE_SIZE = 20 * 1024;
    private static final String EXTENSION = ".tlog";

    @NonNull
    private final File directory;
    @NonNull
    private final LogFileQueue pending;

    FileLogStorage(@NonNull String storageRootPath) {
        directory = new File(storageRootPath);

        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                System.out.println("Failed to create log storage directory.");
            }
        }

        LogFileList fileList = new LogFileList(directory, new FilenameFilter() {
            @Override
            public boolean accept(File directory, String name) {
                // Matching is case-insensitive, so "X.TLOG" is queued as well.
                return name.toLowerCase().endsWith(EXTENSION);
            }
        });

        pending = new LogFileQueue(fileList);
    }

    @NonNull
    private String createFilePath(@NonNull UUID identifier) {
        return directory.getAbsolutePath() + File.separator
                + identifier + EXTENSION;
    }

    @VisibleForTesting
    static long measureSize(@NonNull LogBatch logBatch) {
        // If serialization fails, this stays at the limit, so the batch is treated as too large to
        // append.
        long measuredFileSize = MAX_FILE_SIZE;
        ObjectOutputStream objectOutputStream = null;

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            objectOutputStream = new ObjectOutputStream(outputStream);
            for (LogData data : logBatch) {
                objectOutputStream.writeObject(data);
            }

            measuredFileSize = outputStream.toByteArray().length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return measuredFileSize;
    }

    @Override
    @Nullable
    public synchronized LogBatch poll() throws Exception {
        LogFile file = pending.pollFirst();

        if (file != null && file.exists()) {
            // Strips the final extension; a name that is not a UUID makes fromString throw, and
            // that file is skipped but left on disk.
            String idString = file.getName().replaceFirst("[.][^.]+$", "");

            try {
                // If other batches were appended into this file, they come back here as one batch
                // under this file's id.
                return new LogBatch(UUID.fromString(idString),
                        file.loadLogs());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Recurses on the next head until a batch is built or the queue is empty.
        if (!pending.isEmpty()) {
            return poll();
        }

        return null;
    }

    @Override
    public synchronized void save(@NonNull LogBatch batch) throws Exception {
        String filePath = createFilePath(batch.getId());
        LogFile targetFile = new LogFile(filePath);

        // An existing target is not rewritten, only queued again.
        if (!targetFile.exists()) {
            LogFile lastQueuedFile = pending.peekLast();

            if (lastQueuedFile != null) {
                // When this branch appends, the batch never gets a file of its own, so a later
                // remove() with its id finds nothing to delete.
                if (lastQueuedFile.exists()
                        && lastQueuedFile.length() < MAX_FILE_SIZE
                        && measureSize(batch) < MAX_FILE_SIZE) {
                    // Append to the last queued file, which is already in the queue.
                    lastQueuedFile.saveLogs(batch, true);
                    return;
                }
            }

            targetFile.saveLogs(batch, false);
        }

        pending.addLast(targetFile);

        // Past 100 entries, the head (the lowest path) is dropped from the queue and its file
        // deleted.
        if (pending.size() > MAX_FILE_COUNT) {
            File lastFile = pending.removeFirst();

            if (lastFile.exists()) {
                if (!lastFile.delete()) {
                    System.out.println("Failed to delete file.");
                }
            }
        }
    }

    @Override
    public synchronized boolean remove(@NonNull LogBatch batch) {
        String filePath = createFilePath(batch.getId());
        LogFile targetFile = new LogFile(filePath);
        return targetFile.delete();
    }

    @Override
    public int size() {
        // Counts every directory entry, not only queued ".tlog" files; listFiles gives null when
        // the directory cannot be read.
        File[] currentFiles = directory.listFiles();

        if (currentFiles == null) {
            return 0;
        }

        return currentFiles.length;
    }
}
