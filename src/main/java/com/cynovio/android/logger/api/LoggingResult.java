package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging result.
 */
public class LoggingResult {
    /**
     * Result success.
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * Http error.
     */
    public static final int CODE_HTTP_ERROR = 1;

    /**
     * Connection failed.
     */
    public static final int CODE_CONNECTION_ERROR = 2;

    /**
     * A error occured while transferring data.
     */
    public static final int CODE_TRANSMISSION_ERROR = 3;

    /**
     * Response error.
     */
    public static final int CODE_RESPONSE_ERROR = 4;

    /**
     * JSON error.
     */
    public static final int CODE_JSON_ERROR = 9;

    /**
     * Zero means success; any other value is a failure, including codes taken from a server reply.
     */
    private final int code;

    @Nullable
    private final String message;

    @Nullable
    private final Map<String, Object> extras;

    LoggingResult(int code, @Nullable String message) {
        this(code, message, null);
    }

    LoggingResult(int code, @Nullable String message, @Nullable Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }

    /**
     * Returns result code.
     *
     * @return code
     */
    public int getCode() {
        return code;
    }

    /**
     * Get extra data of result
     *
     * @return Extra data of result
     */
    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Get message of result
     *
     * @return Message of result
     */
    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Get extra data of result as string type.
     *
     * @param key Extra data key
     * @return Extra data of result
     */
    @Nullable
    public String getExtra(@NonNull String key) {
        // Null extras, a missing key and a non-string value all return null, so callers cannot
        // tell these cases apart.
        if (extras == null) {
            return null;
        }

        final Object value = extras.get(key);
        if (value instanceof String) {
            return (String) value;
        }

        return null;
    }

    /**
     * Indicates whether this result is failed.
     *
     * @return {@code true} if this result is failed
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Indicates whether this result is success.
     *
     * @return {@code true} if this result is success
     */
    public boolean isSuccess() {
        // Only CODE_SUCCESS counts as success; isFailure is its exact negation.
        return code == CODE_SUCCESS;
    }

    @NonNull
    @Override
    public String toString() {
        // Renders JSON indented by two spaces; putOpt leaves out message and extras when they are
        // null. On a JSONException this falls back to Object's default string.
        try {
            return new JSONObject()
                    .put("code", this.code)
                    .putOpt("message", this.message)
                    .putOpt("extras", this.extras != null ? new JSONObject(this.extras) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

}
