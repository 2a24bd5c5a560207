package com.cynovio.android.iap.google.audit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;

/**
 * 감사 로그 처리를 위한 클래스.
 */
public abstract class AuditLogger {
    /**
     * Google IAP 감사 로그 관련 기능을 처리하는 {@link AuditLogger} 객체를 생성합니다.
     *
     * @param config Google IAP 설정 {@link GoogleIapClient} 객체.
     *
     * @return Google IAP 감사 로거 객체.
     */
    public static AuditLogger create(@NonNull GoogleIapClient config) {
        // Always returns a DefaultAuditLogger bound to this client. In that logger, logTask and
        // logTaskResult log at DEBUG level, and logTaskError and logTaskErrorDetail log at ERROR
        // level. logTask and logTaskError pass a null AuditEvent, so their records carry only the
        // error, user, task, action and config fields.
        return new DefaultAuditLogger(config);
    }

    /**
     * 실행되는 task에 대해 결과를 로깅하기 위한 메소드.
     *
     * @param user IAP 계정.
     * @param task 실행한 task 이름.
     * @param action 수행한 action.
     * @param message 로그 메시지.
     */
    public abstract void logTask(@NonNull String task,
                                 @NonNull String action,
                                 @NonNull String message,
                                 @Nullable IapAccount user);

    /**
     * 실행되는 task에 대해 에러가 발생되었을 때 로깅하기 위한 메소드.
     *
     * @param user IAP 계정.
     * @param task 실행한 task 이름.
     * @param action 수행한 action.
     * @param message 로그 메시지.
     * @param exception 로깅할 Exception.
     */
    public abstract void logTaskError(@NonNull String task,
                                      @NonNull String action,
                                      @NonNull String message,
                                      @Nullable IapAccount user,
                                      @NonNull IapException exception);

    /**
     * 실행되는 task의 상세에 대해 에러가 발생되었을 때 로깅하기 위한 메소드.
     *
     * @param user IAP 계정.
     * @param task 실행한 task 이름.
     * @param action 수행한 action.
     * @param message 로그 메시지.
     * @param exception 로깅할 Exception.
     * @param auditEvent 감사 로깅을 위한 이벤트 정보.
     */
    public abstract void logTaskErrorDetail(@NonNull String task,
                                            @NonNull String action,
                                            @NonNull String message,
                                            @Nullable IapAccount user,
                                            @NonNull IapException exception,
                                            @Nullable AuditEvent auditEvent);

    /**
     * 실행되는 task의 상세에 대해 결과를 로깅하기 위한 메소드.
     *
     * @param user IAP 계정.
     * @param task 실행한 task 이름.
     * @param action 수행한 action.
     * @param message 로그 메시지.
     * @param auditEvent 감사 로깅을 위한 이벤트 정보.
     */
    public abstract void logTaskResult(@NonNull String task,
                                       @NonNull String action,
                                       @NonNull String message,
                                       @Nullable IapAccount user,
                                       @Nullable AuditEvent auditEvent);
}
