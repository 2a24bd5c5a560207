package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Log data definition.
 */
public class LogData extends HashMap<String, Object> {
    /**
     * These key strings are the same as LogRecord's field names for logType, logLevel, body,
     * createTime and transactionID. Renaming one side alone breaks the match between the two.
     */
    static final String KEY_PROJECT_NAME = "projectName";
    static final String KEY_PROJECT_VERSION = "projectVersion";
    static final String KEY_LOG_VERSION = "logVersion";
    static final String KEY_LOG_TYPE = "logType";
    static final String KEY_LOG_SOURCE = "logSource";
    static final String KEY_LOG_LEVEL = "logLevel";
    static final String KEY_BODY = "body";
    static final String KEY_SEND_TIME = "sendTime";
    static final String KEY_CREATE_TIME = "createTime";
    static final String KEY_LNC_BULK_INDEX = "lncBulkIndex";
    static final String KEY_TRANSACTION_ID = "transactionID";
    private static final long serialVersionUID = 3721944969307887185L;

    /**
     * Instantiates a new Log data.
     */
    public LogData() {
    }

    /**
     * Instantiates a new Log data.
     *
     * @param source the source
     */
    public LogData(@NonNull Map<String, Object> source) {
        putAll(source);
    }

    /**
     * Gets project name.
     *
     * @return the project name
     */
    @Nullable
    public String getProjectName() {
        return (String) get(KEY_PROJECT_NAME);
    }

    /**
     * Gets project version.
     *
     * @return the project version
     */
    @Nullable
    public String getProjectVersion() {
        return (String) get(KEY_PROJECT_VERSION);
    }

    /**
     * Gets log version.
     *
     * @return the log version
     */
    @Nullable
    public ApiVersion getLogVersion() {
        // The version is stored as its string value. An empty string reads as null, and an
        // unregistered value makes fromValue throw IllegalArgumentException.
        String value = (String) get(KEY_LOG_VERSION);
        if (value != null && !value.isEmpty()) {
            return ApiVersion.fromValue(value);
        }

        return null;
    }

    /**
     * Gets log type.
     *
     * @return the log type
     */
    @Nullable
    public String getLogType() {
        return (String) get(KEY_LOG_TYPE);
    }

    /**
     * Gets log source.
     *
     * @return the log source
     */
    @Nullable
    public String getLogSource() {
        return (String) get(KEY_LOG_SOURCE);
    }

    /**
     * Gets log level.
     *
     * @return the log level
     */
    @Nullable
    public LogLevel getLogLevel() {
        // The level is stored by name. An empty string reads as null, and lookup ignores case, so
        // "warn" reads as WARN.
        String value = (String) get(KEY_LOG_LEVEL);
        if (value != null && !value.isEmpty()) {
            return LogLevel.fromString(value);
        }

        return null;
    }

    /**
     * Gets body.
     *
     * @return the body
     */
    @Nullable
    public String getBody() {
        return (String) get(KEY_BODY);
    }

    /**
     * Gets send time.
     *
     * @return the send time
     */
    public long getSendTime() {
        // Returns 0 when the key is absent or holds something other than a number.
        Object value = get(KEY_SEND_TIME);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }

        return 0L;
    }

    /**
     * Gets create time.
     *
     * @return the create time
     */
    public long getCreateTime() {
        // Returns 0 when the key is absent.
        Long value = (Long) get(KEY_CREATE_TIME);
        if (value == null) {
            return 0L;
        }

        return value;
    }

    /**
     * Gets transaction id.
     *
     * @return the transaction id
     */
    @Nullable
    public String getTransactionId() {
        return (String) get(KEY_TRANSACTION_ID);
    }

    /**
     * Sets project name.
     *
     * @param projectName the project name
     */
    public void setProjectName(@NonNull String projectName) {
        put(KEY_PROJECT_NAME, projectName);
    }

    /**
     * Sets project version.
     *
     * @param projectVersion the project version
     */
    public void setProjectVersion(@NonNull String projectVersion) {
        put(KEY_PROJECT_VERSION, projectVersion);
    }

    /**
     * Sets log version.
     *
     * @param logVersion the log version
     */
    public void setLogVersion(@NonNull ApiVersion logVersion) {
        put(KEY_LOG_VERSION, logVersion.getValue());
    }

    /**
     * Sets log type.
     *
     * @param logType the log type
     */
    public void setLogType(@NonNull String logType) {
        put(KEY_LOG_TYPE, logType);
    }

    /**
     * Sets log source.
     *
     * @param logSource the log source
     */
    public void setLogSource(@NonNull String logSource) {
        put(KEY_LOG_SOURCE, logSource);
    }

    /**
     * Sets log level.
     *
     * @param logLevel the log level
     */
    public void setLogLevel(@NonNull LogLevel logLevel) {
        put(KEY_LOG_LEVEL, logLevel.getName());
    }

    /**
     * Sets body.
     *
     * @param body the body
     */
    public void setBody(@NonNull String body) {
        put(KEY_BODY, body);
    }

    /**
     * Package-private, so only code in this package sets the send time. The value is stored boxed
     * as a Long.
     */
    void setSendTime(long sendTime) {
        put(KEY_SEND_TIME, sendTime);
    }

    /**
     * Sets create time.
     *
     * @param createTime the create time
     */
    public void setCreateTime(long createTime) {
        put(KEY_CREATE_TIME, createTime);
    }

    /**
     * Sets transaction id.
     *
     * @param transactionId the transaction id
     */
    public void setTransactionId(@NonNull String transactionId) {
        put(KEY_TRANSACTION_ID, transactionId);
    }

    /**
     * Sends every entry through put, so bulk inserts are sanitized the same way as single ones.
     */
    @Override
    public void putAll(Map<? extends String, ?> m) {
        for (String key : m.keySet()) {
            put(key, m.get(key));
        }
    }

    /**
     * Every value is sanitized before it is stored, including values from the typed setters above.
     */
    @Override
    public Object put(String key, Object value) {
        return super.put(key, sanitize(key, value));
    }

    /**
     * Keeps numbers and strings as they are, copies maps under keys starting with '_'
     * recursively, and converts anything else to its string form.
     */
    @Nullable
    private Object sanitize(String key, Object value) {
        // A null value is stored as null, not as the string "null".
        if (value == null) {
            return null;
        }

        // Values that are not Serializable always fall through to toString.
        if (value instanceof Serializable) {
            if (value instanceof Number || value instanceof String) {
                return value;
            }

            // Only a map under a key that starts with '_' keeps its structure. A map under any
            // other key is stored as its toString. Inside a copied map, non-String keys and null
            // values are dropped, and nested maps follow the same '_' rule. Example: put("_m",
            // {"a":1, 7:"x", "b":null}) stores {"a":1}.
            if (value instanceof Map<?, ?> && (key != null && key.length() > 0) && key.charAt(0) == '_') {
                Map<String, Object> safeMap = new HashMap<>();

                Map<?, ?> map = (Map<?, ?>) value;
                Set<?> keySet = map.keySet();
                for (Object k : keySet) {
                    if (k instanceof String) {
                        String strKey = (String) k;
                        Object safe = sanitize(strKey, map.get(k));
                        if (safe != null) {
                            safeMap.put(strKey, safe);
                        }
                    }
                }
                return safeMap;
            }
        }

        return value.toString();
    }
}
