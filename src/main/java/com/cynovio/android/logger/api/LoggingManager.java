package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 로그 전송 매니저.
 * <p>
 * 로그를 전송하기 위한 동기 또는 비동기 방식의 처리를 제공한다.<br>
 * 반환된 {@link LogResponse}에는 로그 데이터별 결과가 있으며,
 * 전송 실패시 {@link LoggingException} 에러가 발생한다.
 * </p>
 */
public final class LoggingManager {
    /**
     * 로그 전송 콜백.
     */
    public interface Callback {
        /**
         * 로그 전송 결과가 성공인 경우 호출된다.
         *
         * @param request  요청 정보.
         * @param response 수신된 로그 전송 결과.
         */
        void onSuccess(@NonNull LoggingRequest request, @NonNull LogResponse response);

        /**
         * 로그 전송 결과가 실패, 예외 발생인 경우 호출된다.
         *
         * @param result 로그 전송 오류 결과.
         */
        void onFailure(@NonNull LoggingResult result);
    }

    @NonNull
    private final LoggingApi api = new LoggingApi.Factory().create();
    @NonNull
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * LoggingManager 인스턴스의 싱글톤 반환.
     *
     * @return 싱글톤 LoggingManager 객체.
     */
    public static LoggingManager getInstance() {
        return Holder.INSTANCE;
    }

    private LoggingManager() {
    }

    /**
     * 로그를 수집서버로 전송하고 결과를 기다린다.
     *
     * @param request 전송할 로그 정보.
     * @return 전송 결과.
     * @throws InterruptedException 전송이 시작되었으나 완료 못한 경우.
     * @throws LoggingException     전송 오류 발생.
     * @see LoggingException
     */
    public LogResponse sendSync(@NonNull final LoggingRequest request) throws InterruptedException, LoggingException {
        // Runs on the same executor, so a sync call waits behind any async sends already queued.
        Future<LogResponse> future = executor.submit(new Callable<LogResponse>() {
            @Override
            public LogResponse call() throws Exception {
                return api.send(request);
            }
        });
        try {
            // Blocks the caller until this send finishes, including the time spent behind earlier
            // requests.
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Unwraps the worker's LoggingException so callers see the same exception as a direct
            // api.send(); any other cause is rethrown unchecked.
            if (cause instanceof LoggingException) {
                throw (LoggingException) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /**
     * 로그를 비동기로 수집서버로 전송한다.
     * <p>
     * 로그 전송과 콜백 호출은 백그라운드 쓰레드에서 수행된다.
     * </p>
     *
     * @param request  전송할 로그 정보.
     * @param callback 전송 결과에 대한 콜백.
     * @see Callback
     */
    public void sendAsync(@NonNull final LoggingRequest request, @NonNull final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogResponse response = api.send(request);
                    // Callbacks run on the executor thread, so a slow callback holds up the next
                    // queued send.
                    callback.onSuccess(request, response);

                } catch (LoggingException e) {
                    callback.onFailure(e.getResult());
                }
            }
        });
    }

    /**
     * Holder idiom: the instance and its thread are created on the first getInstance() call.
     */
    private static class Holder {
        private static final LoggingManager INSTANCE = new LoggingManager();
    }
}
