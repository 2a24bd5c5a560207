package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.JsonFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 전송 결과 정보.
 * <p>
 * {@link LoggingManager#sendSync(LoggingRequest)},
 * {@link LoggingManager.Callback#onSuccess(LoggingRequest, LogResponse)} 에
 * 포함되는 로그 전송 작업에 대한 결과 정보를 가진다.<br>
 * 등록된 각 로그 데이터들에 대한 개별 결과를 {@link #getResultList()}를 통해 얻을 수 있다.
 * </p>
 */
public class LogResponse {
    private static final String KEY_IS_SUCCESSFUL = "isSuccessful";
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_RESULT_MESSAGE = "resultMessage";

    private static final String KEY_HEADER = "header";
    private static final String KEY_BODY = "body";
    private static final String KEY_DATA = "data";
    private static final String KEY_RESULT_LIST = "resultList";

    private final JSONObject json;
    private final boolean successful;
    private final int resultCode;
    private final String resultMessage;
    @Nullable
    private List<LoggingResult> resultList;

    /**
     * All four header fields are required; if any is missing, JSONException is thrown and the
     * client maps it to CODE_JSON_ERROR.
     */
    LogResponse(@Nullable String jsonString) throws JSONException {
        json = new JSONObject(jsonString);

        final JSONObject header = json.getJSONObject(KEY_HEADER);
        successful = header.getBoolean(KEY_IS_SUCCESSFUL);
        resultCode = header.getInt(KEY_RESULT_CODE);
        resultMessage = header.getString(KEY_RESULT_MESSAGE);

        // Per-item results are parsed only when the header reports success; otherwise resultList
        // stays null and the body is never read.
        if (successful) {
            resultList = parseResultList(json);
        }
    }

    @NonNull
    private static List<LoggingResult> parseResultList(@NonNull JSONObject json) throws JSONException {
        // Expects the path body.data.resultList; a missing level at any point throws
        // JSONException.
        final JSONArray resultJson = json.getJSONObject(KEY_BODY)
                .getJSONObject(KEY_DATA)
                .getJSONArray(KEY_RESULT_LIST);

        final List<LoggingResult> resultList = new ArrayList<>();
        for (int i = 0; i < resultJson.length(); ++i) {
            final JSONObject result = resultJson.getJSONObject(i);
            final int code = result.getInt(KEY_RESULT_CODE);
            final String message = result.getString(KEY_RESULT_MESSAGE);
            // Extras are built from the whole item object, so fields beyond code and message stay
            // reachable through the result.
            Map<String, Object> extras = new JsonFormatter(result).toMap();
            resultList.add(new LoggingResult(code, message, extras));
        }
        return resultList;
    }

    /**
     * 수집 요청 결과 코드를 반환한다.
     *
     * @return 결과 코드.
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 수집 요청 결과 메시지를 반환한다.
     *
     * @return 결과 메시지.
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * 로그 데이터 별 업로드 결과 정보 목록을 반환한다.
     *
     * @return 로그 데이터 별 결과 정보 목록. 전송 실패시 <code>null</code>.
     */
    @Nullable
    public List<LoggingResult> getResultList() {
        return resultList;
    }

    /**
     * 전송이 성공했는지 확인한다.
     *
     * @return 성공시 <code>true</code>.
     */
    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        try {
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            // If indented output fails, the compact form is used.
            return json.toString();
        }
    }
}
