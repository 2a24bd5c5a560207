package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.cynovio.android.util.JsonFormatter;
import com.cynovio.android.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log record model.
 */
public class LogRecord {
    private static final String LOG_TYPE = "logType";
    private static final String LOG_LEVEL = "logLevel";
    private static final String BODY = "body";
    private static final String CREATE_TIME = "createTime";
    private static final String TRANSACTION_ID = "transactionID";
    private static final String USER_FIELDS = "userFields";

    /**
     * Keys match LogData's key strings for the same fields.
     */
    @NonNull
    private final Map<String, Object> fields;

    @Nullable
    private Map<String, Object> userFields;

    /**
     * createTime is taken here, when the record is built, in epoch milliseconds. The userFields
     * map is kept by reference, not copied.
     */
    protected LogRecord(@NonNull String logType, @NonNull LogLevel logLevel,
                        @NonNull String body, @NonNull String transactionId,
                        @Nullable Map<String, Object> userFields) {
        this.fields = new HashMap<>();
        this.fields.put(LOG_TYPE, logType);
        this.fields.put(LOG_LEVEL, logLevel.getName());
        this.fields.put(BODY, body);
        this.fields.put(CREATE_TIME, System.currentTimeMillis());
        this.fields.put(TRANSACTION_ID, transactionId);

        this.userFields = userFields;
    }

    /**
     * Copies both maps one level deep; the values themselves are shared with the source record.
     */
    protected LogRecord(@NonNull LogRecord source) {
        this.fields = new HashMap<>(source.fields);
        if (source.userFields != null) {
            this.userFields = new HashMap<>(source.userFields);
        }
    }

    /**
     * Returns a new instance of the LogRecordBuilder class.
     *
     * @return the LogRecordBuilder
     */
    public static LogRecordBuilder builder() {
        return new LogRecordBuilder();
    }

    /**
     * Returns all log record fields.
     *
     * @return the log record fields
     */
    public Map<String, Object> getFields() {
        // Returns the live map, so changes made through it alter this record.
        return fields;
    }

    /**
     * Returns the value of the field having the given field name
     *
     * @param fieldName the field name
     * @return the field value
     */
    public Object getField(@NonNull String fieldName) {
        return fields.get(fieldName);
    }

    /**
     * Returns the create time.
     *
     * @return the create time
     */
    public long getCreateTime() {
        // Requires the createTime field to hold a non-null Long.
        return (long) fields.get(CREATE_TIME);
    }

    /**
     * Returns the log level.
     *
     * @return the log level
     */
    @NonNull
    public LogLevel getLogLevel() {
        // Throws IllegalArgumentException if the stored level name is not registered in LogLevel.
        return LogLevel.fromString((String) fields.get(LOG_LEVEL));
    }

    /**
     * Returns the log message body.
     *
     * @return the log message body
     */
    @Nullable
    public String getBody() {
        return (String) fields.get(BODY);
    }

    /**
     * Returns the log type.
     *
     * @return the log type
     */
    @Nullable
    public String getLogType() {
        return (String) fields.get(LOG_TYPE);
    }

    /**
     * Returns the transaction id.
     *
     * @return the transaction id
     */
    @Nullable
    public String getTransactionId() {
        return (String) fields.get(TRANSACTION_ID);
    }

    /**
     * Returns the user-added field having the given field name
     *
     * @param fieldName the field name
     * @return the field value
     */
    @Nullable
    public Object getUserField(String fieldName) {
        if (userFields == null || fieldName == null) {
            return null;
        }

        return userFields.get(fieldName);
    }

    /**
     * Returns all user-added fields.
     *
     * @return the user fields
     */
    @Nullable
    public Map<String, Object> getUserFields() {
        return userFields;
    }

    /**
     * Sets a value to the field having the given field name
     *
     * @param fieldName the field name
     * @param value     the field value
     */
    public void setField(@NonNull String fieldName, @Nullable Object value) {
        fields.put(fieldName, value);
    }

    /**
     * Sets a value to the user-added field having the given field name
     *
     * @param fieldName  the field name
     * @param fieldValue the field value
     */
    public void setUserField(String fieldName, Object fieldValue) {
        // A null name or value is ignored rather than stored. The map is created on first use.
        if (fieldName == null || fieldValue == null) {
            return;
        }

        if (userFields == null) {
            userFields = new HashMap<>();
        }

        userFields.put(fieldName, fieldValue);
    }

    /**
     * Adds the user-added fields.
     *
     * @param fields the user-added fields
     */
    public void addUserFields(Map<String, Object> fields) {
        // Entries are copied as given. Unlike setUserField, null values inside the map are not
        // filtered out.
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
            // User fields go under the "userFields" key, and putOpt leaves that key out when there
            // are none. The output is indented by two spaces.
            JSONObject userJson = null;
            if (userFields != null) {
                userJson = new JsonFormatter(userFields).toJsonObject();
            }

            JSONObject logJson = new JSONObject(fields);
            logJson.putOpt(USER_FIELDS, userJson);

            return logJson.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Falls back to Object's default string if JSON conversion fails.
        return super.toString();
    }

    public static final class LogRecordBuilder {
        /**
         * Defaults are type NORMAL, level NONE, an empty body and a fresh random UUID per builder.
         * Setters ignore null, and also empty strings for type and id, so a default is never
         * replaced by an unusable value.
         */
        private String logType = "NORMAL";
        private LogLevel level = LogLevel.NONE;
        private String body = "";
        private Map<String, Object> userFields = null;
        private String transactionId = UUID.randomUUID().toString();

        /**
         * Builds a LogRecord instance using the set values.
         *
         * @return a LogRecord instance
         */
        public LogRecord build() {
            Preconditions.checkNotEmpty(logType, "Log type cannot be null or empty.");
            Preconditions.checkNotNull(level, "Log level cannot be null.");
            Preconditions.checkNotNull(body, "Log message cannot be null.");
            Preconditions.checkNotEmpty(transactionId, "Log transaction id cannot be null or empty.");

            // The builder's userFields map is handed over, not copied. Records built twice from
            // one builder therefore share it.
            return new LogRecord(logType, level, body, transactionId, userFields);
        }

        /**
         * Sets the log level.
         *
         * @param level the log level
         * @return the LogRecordBuilder
         */
        public LogRecordBuilder setLevel(LogLevel level) {
            if (level != null) {
                this.level = level;
            }

            return this;
        }

        /**
         * Sets the log message body.
         *
         * @param body the log message body
         * @return the LogRecordBuilder
         */
        public LogRecordBuilder setBody(String body) {
            if (body != null) {
                this.body = body;
            }

            return this;
        }

        /**
         * Sets the log type.
         *
         * @param logType the log type
         * @return the LogRecordBuilder
         */
        public LogRecordBuilder setLogType(String logType) {
            if (logType != null && !logType.isEmpty()) {
                this.logType = logType;
            }

            return this;
        }

        /**
         * Sets the transaction id.
         *
         * @param transactionId the transaction id
         * @return the LogRecordBuilder
         */
        public LogRecordBuilder setTransactionId(String transactionId) {
            if (transactionId != null && !transactionId.isEmpty()) {
                this.transactionId = transactionId;
            }

            return this;
        }

        /**
         * Adds a user field with the specified name and value
         *
         * @param fieldName  the field name
         * @param fieldValue the field value
         * @return the LogRecordBuilder
         */
        public LogRecordBuilder putUserField(String fieldName, Object fieldValue) {
            if (fieldName == null || fieldValue == null) {
                return this;
            }

            if (userFields == null) {
                userFields = new HashMap<>();
            }

            userFields.put(fieldName, fieldValue);

            return this;
        }

        /**
         * Adds all user fields in the specified Map.
         *
         * @param fields the user fields
         * @return the LogRecordBuilder
         */
        public LogRecordBuilder putAllUserFields(Map<String, Object> fields) {
            if (fields == null || fields.isEmpty()) {
                return this;
            }

            if (userFields == null) {
                userFields = new HashMap<>();
            }

            userFields.putAll(fields);

            return this;
        }

        private LogRecordBuilder() {
            // Do-nothing.
        }
    }
}
