package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * 로그 전송 API 블로킹 클라이언트 인터페이스.
 * <p>
 * 서버로 로그를 전송하는 블로킹 방식의 인터페이스이다.
 * </p>
 */
interface LoggingApi {
    /**
     * 서버로 로그를 전송한다.
     *
     * @param request 로그 전송 정보.
     * @return 전송 결과.
     * @throws LoggingException 로그 전송 실패시 발생.
     */
    @NonNull
    @WorkerThread
    LogResponse send(@NonNull LoggingRequest request) throws LoggingException;

    /**
     * Each create() call returns a new HTTP client; LoggingManager creates one and keeps it for
     * its whole lifetime.
     */
    class Factory {

        /**
         * 로그 전송 API 객체를 생성한다.
         *
         * @return API 객체.
         */
        public LoggingApi create() {
            return new HttpLoggingClient();
        }
    }
}
