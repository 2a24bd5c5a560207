/*
 * Parses the JSON body of a log response once, in the constructor, into an outcome flag, a result
 * code and message, and a list of per-entry LoggingResult values. Every key is read with the
 * strict org.json getters, so a missing or mistyped field raises JSONException and no LogReply is
 * created. The raw JSONObject is kept only for toString.
 */
package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cynovio.android.util.JsonFormatter;

/**
 * Object for holding the results of the log.
 */
public class LogReply {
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

    /**
     * This is null whenever the header reports failure, because the result list is parsed only for
     * successful replies.
     */
    @Nullable
    private List<LoggingResult> results;

    /**
     * Expects body.data.resultList to be an array of objects, each with an int resultCode and a
     * string resultMessage. Extras are built by JsonFormatter from the whole entry object. An
     * empty array gives an empty list.
     */
    @NonNull
    private static List<LoggingResult> parseResults(@NonNull JSONObject json) throws JSONException {
        final JSONArray jsonResults = json.getJSONObject(KEY_BODY)
                .getJSONObject(KEY_DATA)
                .getJSONArray(KEY_RESULT_LIST);

        final List<LoggingResult> results = new ArrayList<>();
        for (int i = 0; i < jsonResults.length(); ++i) {
            final JSONObject jsonResult = jsonResults.getJSONObject(i);
            final int code = jsonResult.getInt(KEY_RESULT_CODE);
            final String message = jsonResult.getString(KEY_RESULT_MESSAGE);
            final Map<String, Object> extras = new JsonFormatter(jsonResult).toMap();

            results.add(new LoggingResult(code, message, extras));
        }

        return results;
    }

    /**
     * For {"header":{"isSuccessful":false,"resultCode":7,"resultMessage":"x"}} only the header
     * fields are set and no body is needed. When isSuccessful is true, the body path read by
     * parseResults must also exist.
     */
    LogReply(@Nullable String jsonString) throws JSONException {
        json = new JSONObject(jsonString);

        final JSONObject header = json.getJSONObject(KEY_HEADER);
        successful = header.getBoolean(KEY_IS_SUCCESSFUL);
        resultCode = header.getInt(KEY_RESULT_CODE);
        resultMessage = header.getString(KEY_RESULT_MESSAGE);
        if (successful) {
            results = parseResults(json);
        }
    }

    /**
     * Get result code.
     *
     * @return Result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Get result message.
     *
     * @return Result message
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Returns results.
     *
     * @return Results
     */
    @Nullable
    public List<LoggingResult> getResults() {
        return results;
    }

    /**
     * Return response is successful.
     *
     * @return Boolean true when response is successful.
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
        }
        return json.toString();
    }
}
