package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.util.JsonFormatter;
import com.cynovio.android.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 전송 정보.
 * <p>
 * {@link LoggingManager#sendSync(LoggingRequest)},
 * {@link LoggingManager#sendAsync(LoggingRequest, LoggingManager.Callback)} 호출시
 * 로그 전송을 위해 필요한 정보.<br>
 * 수집서버 주소 정보를 담은 {@link URL}과 수집하고자 하는 로그 데이터 목록을 가진다.<br>
 * {@link LoggingRequest#builderFromUrl(URL)}, {@link LoggingRequest#builderFromString(String)}
 * 메소드로 {@link Builder}를 생성하고, {@link Builder#addData(Map)}을 통해 로그 데이터를 추가할 수 있다.
 * </p>
 */
public class LoggingRequest {
    private final URL url;
    private final List<Map<String, Object>> data;

    /**
     * 수집서버 주소로 빌더를 생성한다.
     *
     * @param url 수집서버 주소.
     * @return 빌더.
     * @throws MalformedURLException url 형식이 잘못된 경우 발생.
     */
    public static Builder builderFromString(@NonNull String url) throws MalformedURLException {
        return new Builder(url);
    }

    /**
     * 수집서버 주소로 빌더를 생성한다.
     *
     * @param url 수집서버 주소.
     * @return 빌더.
     */
    public static Builder builderFromUrl(@NonNull URL url) {
        return new Builder(url);
    }

    @NonNull
    List<Map<String, Object>> getData() {
        return data;
    }

    @NonNull
    URL getUrl() {
        return url;
    }

    @Override
    public @NonNull String toString() {
        try {
            return new JSONObject()
                    .putOpt("url", url)
                    .putOpt("data", new JsonFormatter(data).toJson())
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * Private; instances come only from Builder.build(), which ensures a non-empty data list.
     */
    private LoggingRequest(@NonNull URL url, @NonNull List<Map<String, Object>> data) {
        this.url = url;
        this.data = data;
    }

    /**
     * {@link LoggingRequest} 생성 빌더.
     * <p>
     * {@link #builderFromUrl(URL)}, {@link #builderFromString(String)} 메소드를 통해 생성한다.
     * </p>
     */
    public static class Builder {
        @NonNull
        private final URL url;
        @NonNull
        private final List<Map<String, Object>> data = new ArrayList<>();

        private Builder(@NonNull String url) throws MalformedURLException {
            // The address is parsed here, so a malformed one fails when the builder is created,
            // not at build() or at send time.
            this(new URL(url));
        }

        private Builder(@NonNull URL url) {
            this.url = url;
        }

        /**
         * 수집할 로그 데이터 목록을 기존 목록에 추가한다.
         * <p>
         * 기존 목록의 끝에 주어진 데이터 목록을 포함한다.
         * </p>
         *
         * @param data 로그 데이터 목록.
         * @return 빌더.
         */
        public Builder addAllData(@NonNull List<? extends Map<String, Object>> data) {
            // Items are appended in the given order, and that order is kept in the JSON array that
            // is sent.
            this.data.addAll(data);
            return this;
        }

        /**
         * 수집할 로그 데이터를 추가한다.
         *
         * @param data 수집할 로그 데이터.
         * @return 빌더.
         */
        public Builder addData(@NonNull Map<String, Object> data) {
            this.data.add(data);
            return this;
        }

        /**
         * 로그 데이터를 서버로 전송하기 위한 요청 객체를 생성한다.
         *
         * @return 로그 전송 요청 객체.
         */
        public LoggingRequest build() {
            Preconditions.checkNotNull(url, "URL cannot be null.");
            Preconditions.checkNotNull(data, "Data cannot be null.");
            // An empty request is rejected, so every built request carries at least one log item.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Data is empty.");
            }
            // The builder's own list is passed, not copied, so data added to the builder after
            // build() also appears in the built request.
            return new LoggingRequest(url, data);
        }
    }
}
