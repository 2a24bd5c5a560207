/*
 * Snapshots the files of one directory, optionally filtered, as LogFile objects sorted by name,
 * and exposes them as a read-only list. Scanning and sorting happen once, in the constructor, so
 * later changes on disk are not seen.
 */
package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LogFileList extends AbstractList<LogFile> {
    private final List<LogFile> files = new ArrayList<>();

    LogFileList(@NonNull File rootDirectory, @Nullable FilenameFilter filter) {
        // Scanning must come before sorting, because sortFiles returns early on an empty list.
        scanDirectory(rootDirectory, filter);
        sortFiles();
    }

    LogFileList(@NonNull String rootDirectory, @Nullable FilenameFilter filter) {
        this(new File(rootDirectory), filter);
    }

    private LogFileList(@NonNull File rootDirectory) {
        this(rootDirectory, null);
    }

    LogFileList(@NonNull String rootDirectory) {
        this(new File(rootDirectory));
    }

    private void sortFiles() {
        if (isEmpty()) {
            return;
        }

        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // Only names are compared; all entries share the same parent directory, so this
                // matches ordering by full path.
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    private void scanDirectory(@NonNull File rootDirectory, @Nullable FilenameFilter filter) {
        // A missing, non-directory or unreadable root leaves the list empty instead of failing.
        if (!rootDirectory.exists() || !rootDirectory.isDirectory() || !rootDirectory.canRead()) {
            return;
        }

        File[] children;

        if (filter != null) {
            children = rootDirectory.listFiles(filter);
        } else {
            children = rootDirectory.listFiles();
        }

        for (File child : children) {
            files.add(new LogFile(child));
        }
    }

    @Override
    public LogFile get(int location) {
        return files.get(location);
    }

    @Override
    public int size() {
        return files.size();
    }
}
