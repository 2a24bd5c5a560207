/*
 * Sends one LogRequest over HTTP and turns each outcome into either a parsed LogReply or a
 * LoggingException that carries a LoggingResult code. The request becomes a JSON POST and runs
 * through LoggingHttpClient. A status outside 2xx is rejected; otherwise the body is parsed, and
 * each kind of client failure maps to its own code.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.http.LoggingHttpClient;

import java.util.Locale;

import org.json.JSONException;

class DefaultLogSender implements LogSender {
    private static final String TAG = "LoggingClient";

    @NonNull
    @WorkerThread
    private LogHttpResponse executeHttp(@NonNull PostLogRequest request) throws LoggingHttpClient.ConnectionException, LoggingHttpClient.TransmissionException, LoggingHttpClient.ResponseException {
        return LoggingHttpClient.execute(request, LogHttpResponse.class);
    }

    /**
     * A status counts as success only in the range 200 to 299, so 204 passes while 304 or 404
     * fail.
     */
    private static boolean isSuccessfulResponse(@NonNull HttpResponse response) {
        final int statusCode = response.getStatusCode();
        return statusCode >= 200 && statusCode < 300;
    }

    @NonNull
    @WorkerThread
    @Override
    public LogReply send(@NonNull LogRequest request) throws LoggingException {
        try {
            // PostLogRequest serialises the data in its constructor, so a JSON failure while
            // building the body shows up here, before any network call.
            final PostLogRequest httpRequest = new PostLogRequest(request);
            ClientLogger.log(TAG, "Logging request: " + httpRequest);

            final LogHttpResponse httpResponse = executeHttp(httpRequest);
            ClientLogger.log(TAG, "Logging response: " + httpResponse);

            // For a 404 with message "Not Found", the text becomes "Not Found (404)" under
            // CODE_HTTP_ERROR. This exception is none of the caught types below, so it leaves the
            // method unchanged.
            if (!isSuccessfulResponse(httpResponse)) {
                String message = String.format(Locale.getDefault(), "%s (%d)", httpResponse.getMessage(), httpResponse.getStatusCode());
                throw new LoggingException(LoggingResult.CODE_HTTP_ERROR, message);
            }

            // A 2xx reply with no body, or with a body that lacks the expected header fields,
            // fails here as a JSONException and is reported as CODE_JSON_ERROR.
            return httpResponse.parse();
        } catch (JSONException e) {
            throw new LoggingException(LoggingResult.CODE_JSON_ERROR, e.getMessage(), e);
        } catch (LoggingHttpClient.ConnectionException e) {
            throw new LoggingException(LoggingResult.CODE_CONNECTION_ERROR, e.getMessage(), e);
        } catch (LoggingHttpClient.TransmissionException e) {
            throw new LoggingException(LoggingResult.CODE_TRANSMISSION_ERROR, e.getMessage(), e);
        } catch (LoggingHttpClient.ResponseException e) {
            throw new LoggingException(LoggingResult.CODE_RESPONSE_ERROR, e.getMessage(), e);
        }
    }
}
