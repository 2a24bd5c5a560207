package file;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.DebugLog;

import java.io.File;

/**
 * It implements the file I/O.
 */
public class ContextFileStore implements FileStore {
    private static final String TAG = "FileStore";

    @NonNull
    private final Context context;

    /**
     * Constructor.
     *
     * @param context A context.
     */
    public ContextFileStore(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Setup the directory if it doesn't exist.
     *
     * @param directory The directory to check/create.
     * @return {@code directory} or null if directory was neither found nor created.
     */
    private File ensureDirectory(@Nullable File directory) {
        if (directory != null) {
            // exists() is checked first because mkdirs() returns false for a directory that is
            // already there.
            if (directory.exists() || directory.mkdirs()) {
                return directory;
            } else {
                DebugLog.warn(TAG, "Couldn't create file.");
            }
        } else {
            DebugLog.debug(TAG, "Null file.");
        }
        return null;
    }

    @Override
    @Nullable
    public File getDirectory() {
        // App-private internal storage. A null result is handled by ensureDirectory, which also
        // returns null if creation fails.
        File directory = context.getFilesDir();
        return ensureDirectory(directory);
    }
}
