/*
 * Sends a LoggingRequest to the collection server as one blocking HTTP call on the calling worker
 * thread. send wraps the request in a LogRequest and runs it through LoggingHttpClient.execute,
 * writing the request and the response to DebugLogger along the way. A 2xx reply becomes a
 * LogResponse. A non-2xx reply, or any of the four checked failures, is thrown as a
 * LoggingException tagged with its own LoggingResult code.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.http.LoggingHttpClient;

import java.util.Locale;

import org.json.JSONException;

/**
 * HTTP 로그 클라이언트.
 * <p>
 *     수집서버로 전송하기 위한 클라이언트로, 블로킹 방식의 HTTP 연결을 만들고 데이터를 전송한다.
 * </p>
 */
class HttpLoggingClient implements LoggingApi {
    private static final String TAG = "LoggingClient";

    @NonNull
    @WorkerThread
    private LoggingHttpResponse executeRequest(@NonNull LogRequest request) throws LoggingHttpClient.ConnectionException,
            LoggingHttpClient.TransmissionException, LoggingHttpClient.ResponseException {

        // The response class is passed so the returned object is a LoggingHttpResponse, which send
        // can turn into a LogResponse.
        return LoggingHttpClient.execute(request, LoggingHttpResponse.class);
    }

    private static boolean isSuccessful(@NonNull HttpResponse response) {
        // Only 2xx counts as success: 200 and 299 pass, while 199 and 300 fail, so a 3xx reply
        // reaching here is treated as an error.
        int code = response.getCode();
        return code >= 200 && code < 300;
    }

    /**
     * 로그를 전송한다.
     *
     * @param request 로그 전송 정보.
     * @return 전송 결과.
     * @throws LoggingException 전송, 서버 응답 처리 중 오류 발생시.
     */
    @Override
    @NonNull
    @WorkerThread
    public LogResponse send(@NonNull LoggingRequest request) throws LoggingException {
        try {
            LogRequest logRequest = new LogRequest(request);
            DebugLogger.log(TAG, "Logging request: " + logRequest);

            LoggingHttpResponse response = executeRequest(logRequest);
            DebugLogger.log(TAG, "Logging response: " + response);

            if (isSuccessful(response)) {
                return response.toLogResponse();
            }

            // For a reply with message "Forbidden" and code 403 this gives "Forbidden (403)".
            final String message = String.format(Locale.getDefault(), "%s (%d)", response.getMessage(), response.getCode());
            throw new LoggingException(LoggingResult.CODE_SERVER_ERROR, message);

        } catch (JSONException e) {
            // Thrown by toLogResponse when a 2xx reply has no body or a body LogResponse cannot
            // parse.
            throw new LoggingException(LoggingResult.CODE_JSON_ERROR, e.getMessage(), e);

        } catch (LoggingHttpClient.ConnectionException e) {
            // Each transport failure kind maps to its own result code and keeps the original
            // exception as the cause.
            throw new LoggingException(LoggingResult.CODE_CONNECTION_ERROR, e.getMessage(), e);

        } catch (LoggingHttpClient.TransmissionException e) {
            throw new LoggingException(LoggingResult.CODE_TRANSMISSION_ERROR, e.getMessage(), e);

        } catch (LoggingHttpClient.ResponseException e) {
            throw new LoggingException(LoggingResult.CODE_RESPONSE_ERROR, e.getMessage(), e);
        }
    }
}
