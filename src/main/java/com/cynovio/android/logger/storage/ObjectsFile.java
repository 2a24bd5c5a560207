package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.file.AppendableObjectOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides read and write of objects.
 *
 * @param <T> The type of objects this class has.
 */
public class ObjectsFile<T> extends File {
    private static final long serialVersionUID = -7992264512187863921L;

    /**
     * Caches read objects.
     */
    @Nullable
    private List<T> mCachedObjects;

    /**
     * Creates a new objects file.
     *
     * @param pathname The path of the file.
     */
    public ObjectsFile(@NonNull String pathname) {
        super(pathname);
    }

    /**
     * Creates a new objects file.
     *
     * @param parent The file whose absolute path is used.
     */
    public ObjectsFile(@NonNull File parent) {
        super(parent.getAbsolutePath());
    }

    /**
     * Reads objects from the file.
     *
     * @return The read objects.
     */
    @NonNull
    private List<T> readObjects() throws IOException, ClassNotFoundException {
        // Reads objects one after another until the stream runs out. The stream header is read
        // when the ObjectInputStream is built, outside the EOF catch.
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        ObjectInputStream objectInputStream = null;
        List<T> objects = new ArrayList<>();

        try {
            fileInputStream = new FileInputStream(this);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            objectInputStream = new ObjectInputStream(bufferedInputStream);

            // EOFException is the only end-of-data signal here, so this catch is the normal exit
            // of the loop, not an error.
            try {
                while (true) {
                    objects.add((T) objectInputStream.readObject());
                }
            } catch (EOFException e) {
                // Ignore EOFException.
            }
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return objects;
    }

    /**
     * Writes objects to the file.
     *
     * @param objects        Objects to write to the file.
     * @param shouldOverwite true if the objects should be appended to an existing file.
     */
    private void writeObjects(@NonNull List<T> objects, boolean shouldOverwite) throws IOException {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            // Starts the file from the beginning with a fresh stream header when the file is
            // missing or when appending is not requested (false).
            if (!exists() || !shouldOverwite) {
                fileOutputStream = new FileOutputStream(this, false);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
            } else {
                // Appending to an existing file uses a customized ObjectOutputStream.
                fileOutputStream = new FileOutputStream(this, true);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // A plain ObjectOutputStream would write a second stream header in the middle of
                // the file, and the single ObjectInputStream in readObjects cannot read past it.
                objectOutputStream = new AppendableObjectOutputStream(bufferedOutputStream);
            }

            for (T object : objects) {
                objectOutputStream.writeObject(object);
            }
            objectOutputStream.flush();
        } finally {
            // Closing the object stream first flushes its buffered bytes through the
            // BufferedOutputStream into the file. Closing the file stream first would lose them.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads objects from the file.
     *
     * @return The read objects.
     */
    @NonNull
    public List<T> getObjects() throws IOException, ClassNotFoundException {
        // After the first read the cache is returned as is. Writes made through another instance
        // for the same path are not seen here.
        if (mCachedObjects != null) {
            return mCachedObjects;
        }

        mCachedObjects = readObjects();
        return mCachedObjects;
    }

    /**
     * Writes objects after loading the current objects.
     *
     * @param objects        Objects to write.
     * @param shouldOverwite true if the objects should be appended to the existing ones.
     */
    public void saveObjects(@NonNull List<T> objects, boolean shouldOverwite) throws IOException, ClassNotFoundException {
        // Brings the cache in line with what the file will hold after the write. Appending keeps
        // the existing contents plus the new objects; otherwise only the new objects remain.
        if (mCachedObjects == null) {
            if (!exists() || !shouldOverwite) {
                mCachedObjects = new ArrayList<>();
            } else {
                // Loads the existing contents first so that, after appending, the cache still
                // matches the whole file.
                mCachedObjects = readObjects();
            }
        } else if (!shouldOverwite) {
            mCachedObjects.clear();
        }

        writeObjects(objects, shouldOverwite);
        // The cache is extended only after the write returns without an exception.
        mCachedObjects.addAll(objects);
    }
}
