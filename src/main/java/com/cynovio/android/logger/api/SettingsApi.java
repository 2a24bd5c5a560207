package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.Preconditions;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.logger.ApiVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

/**
 * 로그 설정 정보 API.
 * <p>
 * 설정 API를 호출하는 정적 메소드를 제공한다.<br>
 * 로그 전송 설정 정보를 수신할 수 있다.
 * </p>
 */
public class SettingsApi {
    private static final String TAG = "SettingsApi";

    @NonNull
    @WorkerThread
    private static SettingsHttpResponse execute(@NonNull SettingsRequest request) throws IOException {
        return HttpClient.execute(request, SettingsHttpResponse.class);
    }

    /**
     * 로그 전송 설정 정보를 수신한다.
     *
     * @param version 구성API 버전.
     * @param zone    수신할 설정 지역.
     * @param appKey  앱 AppKey.
     * @return 설정 결과.
     * @throws SettingsException 오류 발생시.
     */
    @NonNull
    @WorkerThread
    public static LogConfigResponse getSettings(@NonNull ApiVersion version, @NonNull ServiceZone zone, @NonNull String appKey)
            throws SettingsException {
        try {
            // Only URL construction errors are caught here; request failures are already wrapped
            // by getSettingsFromUrl.
            return getSettingsFromUrl(ConfigUrlFactory.getConfigUrl(version, zone, appKey));
        } catch (MalformedURLException e) {
            throw new SettingsException(e.toString(), e);
        }
    }

    /**
     * 로그 전송 설정 정보를 수신한다.
     *
     * @param url 수신할 설정 정보 주소.
     * @return 설정 결과.
     * @throws SettingsException 오류 발생시.
     */
    @NonNull
    @WorkerThread
    public static LogConfigResponse getSettingsFromUrl(@NonNull URL url) throws SettingsException {
        // Fails fast on the main thread, before any request is built.
        Preconditions.checkWorkerThread(SettingsApi.class.getCanonicalName() + "#call() method should be called from the worker thread");

        try {
            SettingsRequest request = new SettingsRequest(url);
            SettingsDebugLogger.log(TAG, "Settings request: " + request);

            SettingsHttpResponse response = execute(request);
            SettingsDebugLogger.log(TAG, "Settings response: " + response);

            // Success is decided by the response's own isSuccessful(), not by the local 2xx check
            // used by the logging client.
            if (response.isSuccessful()) {
                return new LogConfigResponse(response.getBody());
            }

            final String message = String.format(Locale.getDefault(), "%s (%d)", response.getMessage(), response.getStatusCode());
            throw new SettingsException(message);

        } catch (IOException | JSONException e) {
            // Network and parse failures both become SettingsException with the original as cause;
            // toString() puts the exception class name into the message.
            throw new SettingsException(e.toString(), e);
        }
    }
}
