package storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.Logger2;

import java.io.File;

/**
 * {@link android.content.Context} 를 활용하여 디렉토리 정보를 반환하는 클래스
 */
public class ContextFileStore implements FileStore {
    private static final String TAG = "FileStore";

    @NonNull
    private final Context context;

    public ContextFileStore(@NonNull Context context) {
        this.context = context;
    }

    private File validateDirectory(@Nullable File file) {
        if (null == file) {
            Logger2.warn(TAG, "Null file.");

            return null;
        }

        // An existing directory is returned without calling mkdirs. Otherwise it is created along
        // with any missing parents.
        if (file.exists() || file.mkdirs()) {
            return file;
        }

        // Null here means the directory neither existed nor could be created.
        Logger2.error(TAG, "Couldn't create file.");

        return null;
    }

    /**
     * 현재 디바이스에서 접근 가능한 디렉터리 정보를 반환 한다.
     * 일반적으로 Context 하위 디렉토리 주소를 의미한다.
     *
     * @return The path context/files
     */
    @Override
    @Nullable public File getDirectory() {
        File file = context.getFilesDir();
        return validateDirectory(file);
    }
}
