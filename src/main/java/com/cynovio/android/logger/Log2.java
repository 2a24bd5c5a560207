/*
 * Holds a log entry as two maps: a core data map and an optional user-field map that is created
 * lazily on the first non-null put. The core map holds type, level name, body, creation time in
 * milliseconds and transaction id. Builder defaults to type NORMAL, level NONE, an empty message
 * and a random UUID transaction id, and ignores null or empty setter arguments so the defaults
 * remain. The copy constructor duplicates both maps for subclasses, and toString renders both maps
 * as indented JSON.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.JsonFormatter;
import com.cynovio.android.util.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Log2 {
    @NonNull
    private final Map<String, Object> data;
    private @Nullable
    Map<String, Object> userFields;

    protected Log2(@NonNull String logType, @NonNull LogLevel logLevel, @NonNull String message, @NonNull String transactionId, @Nullable Map<String, Object> userFields) {
        this.data = new HashMap<>();

        data.put(LogData.LOG_TYPE_KEY, logType);
        data.put(LogData.LOG_LEVEL_KEY, logLevel.getName());
        data.put(LogData.BODY_KEY, message);
        // Creation time is taken when build runs, not when the builder was made.
        data.put(LogData.CREATE_TIME_KEY, System.currentTimeMillis());
        data.put(LogData.TRANSACTION_ID_KEY, transactionId);

        this.userFields = userFields;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, Object> getData() {
        return data;
    }

    public long getCreateTime() {
        // Unboxing: throws NullPointerException if putData set the create-time entry to null.
        return (Long) data.get(LogData.CREATE_TIME_KEY);
    }

    public Object getValue(@NonNull String key) {
        return data.get(key);
    }

    public @NonNull
    LogLevel getLogLevel() {
        return LogLevel.fromName((String) data.get(LogData.LOG_LEVEL_KEY));
    }

    public @Nullable
    String getBody() {
        return (String) data.get(LogData.BODY_KEY);
    }

    public @Nullable
    String getLogType() {
        return (String) data.get(LogData.LOG_TYPE_KEY);
    }

    public @Nullable
    String getTransactionId() {
        return (String) data.get(LogData.TRANSACTION_ID_KEY);
    }

    public @Nullable
    Object getUserField(String key) {
        if (userFields == null || key == null) {
            return null;
        }

        return userFields.get(key);
    }

    public @Nullable
    Map<String, Object> getUserFields() {
        return userFields;
    }

    public void putData(@NonNull String key, @Nullable Object value) {
        data.put(key, value);
    }

    public void putUserField(String key, Object value) {
        // Null keys or values are silently dropped, so a caller cannot clear a field through this
        // method.
        if (key == null || value == null) {
            return;
        }

        if (userFields == null) {
            userFields = new HashMap<>();
        }

        userFields.put(key, value);
    }

    public void putUserFields(Map<String, Object> fields) {
        if (fields == null || fields.isEmpty()) {
            return;
        }

        if (userFields == null) {
            userFields = new HashMap<>();
        }

        userFields.putAll(fields);
    }

    @Override
    public String toString() {
        try {
            JSONObject dump = null;
            // User fields go through JsonFormatter while data is converted directly by JSONObject;
            // putOpt omits the userFields key when dump is null.
            if (userFields != null) dump = new JsonFormatter(userFields).toJsonObject();
            return new JSONObject(data).putOpt("userFields", dump).toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * Shallow copies: the maps are new, but the values they hold are shared with the source;
     * userFields stays null if the source had none.
     */
    protected Log2(@NonNull Log2 log) {
        data = new HashMap<>(log.data);

        if (log.userFields != null) {
            userFields = new HashMap<>(log.userFields);
        }
    }

    public static final class Builder {
        private String logType = LogTypes.NORMAL;
        private LogLevel logLevel = LogLevel.NONE;
        private String message = "";
        private Map<String, Object> userFields = null;
        /**
         * Each Builder draws its own random transaction id when it is created, so entries from
         * separate builders differ unless one is set.
         */
        private String transactionId = UUID.randomUUID().toString();

        private Builder() {

        }

        public Log2 build() {
            Preconditions.checkNotNullOrEmpty(logType, "Log type cannot be null or empty.");
            Preconditions.checkNotNull(logLevel, "Log level cannot be null.");
            Preconditions.checkNotNull(message, "Log message cannot be null.");
            Preconditions.checkNotNullOrEmpty(transactionId, "Log transaction id cannot be null or empty.");

            // The builder's user-field map is handed over as the same instance, so later
            // putUserField calls on this builder, or a second build, share it with this Log2.
            return new Log2(logType, logLevel, message, transactionId, userFields);
        }

        public Builder setLogLevel(LogLevel logLevel) {
            if (logLevel == null) return this;
            this.logLevel = logLevel;
            return this;
        }

        public Builder setMessage(String message) {
            if (message == null) return this;
            this.message = message;
            return this;
        }

        public Builder setLogType(String logType) {
            if (logType == null || logType.isEmpty()) return this;
            this.logType = logType;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            if (transactionId == null || transactionId.isEmpty()) return this;
            this.transactionId = transactionId;
            return this;
        }

        public Builder putUserField(String key, Object value) {
            if (key == null || value == null) {
                return this;
            }
            if (userFields == null) {
                userFields = new HashMap<>();
            }
            userFields.put(key, value);
            return this;
        }

        public Builder putUserFields(Map<String, Object> fields) {
            if (fields == null || fields.isEmpty()) {
                return this;
            }
            if (userFields == null) {
                userFields = new HashMap<>();
            }
            userFields.putAll(fields);
            return this;
        }
    }
}
