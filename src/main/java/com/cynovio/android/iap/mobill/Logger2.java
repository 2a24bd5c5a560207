package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

/**
 * Log 출력용 클래스. 현재는 아무것도 출력하지 않는다.
 */
public class Logger2 {
    /**
     * Static-only class; it cannot be instantiated.
     */
    private Logger2() {
    }

    /**
     * 아무 작업도 하지 않는다.
     * @param tag 대표 태그
     * @param message 메세지
     */
    public static void log(@NonNull String tag, @NonNull String message) {
    }

}
