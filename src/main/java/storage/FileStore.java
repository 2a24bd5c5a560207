package storage;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * 디렉터리 정보를 제공하는 클래스
 */
public interface FileStore {

    /**
     * 현재 디바이스에서 접근 가능한 디렉터리 정보를 반환 한다.
     *
     * @return 디렉터리, 없으면 {@code null}
     */
    @Nullable File getDirectory();
}
