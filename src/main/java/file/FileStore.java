package file;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Provides functions for file system.
 */
public interface FileStore {
    /**
     * Returns a base directory for storing files.
     *
     * @return The base directory.
     */
    @Nullable
    File getDirectory();
}
