package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * API 호출 실패 예외 클래스
 *
 */
public class PushApiException extends Exception {

    /**
     * Holds either a local ErrorCode or the server's resultCode, which checkHeader passes through
     * unchanged.
     */
    private final int mCode;

    /**
     * API 호출 실패 예외 클래스.
     *
     * @param code    에러 코드. {@link ErrorCode} 참고.
     * @param message 에러 메시지
     */
    public PushApiException(int code, @NonNull String message) {
        this(code, message, null);
    }

    /**
     * API 호출 실패 예외 클래스.
     *
     * @param code    에러 코드. {@link ErrorCode} 참고.
     * @param message 에러 메시지
     * @param cause   에러 원인
     */
    public PushApiException(int code, @NonNull String message, @Nullable Throwable cause) {
        super(message, cause);

        mCode = code;
    }

    /**
     * 에러 코드를 리턴한다.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * API 호출이 성공인지 여부를 리턴한다.
     */
    public boolean isSuccess() {
        // Only code 0 counts. checkHeader can throw with code 0 when isSuccessful is false, so
        // such an exception still reports success here.
        return mCode == ErrorCode.SUCCESS;
    }

}
