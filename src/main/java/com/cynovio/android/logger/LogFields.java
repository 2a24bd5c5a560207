/*
 * Holds log field name constants and marks the ones the SDK writes itself with the runtime
 * ReservedField annotation, optionally limited to certain log types. sanitizeFieldName normalizes
 * a user-supplied key and prefixes reserved names with "reserved_". Reserved names are found by
 * reflecting over this class's annotated constants on every call, so user fields never reuse an
 * SDK field name in the same entry. FREE_MEMORY and FREE_DISK_SPACE carry no annotation, so user
 * keys with those names pass through unchanged.
 */
package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class LogFields {

    /**
     * An annotation with no log types reserves the name in entries of every log type.
     */
    @ReservedField
    public static final String LAUNCHED_ID = "launchedID";
    private static final String LOG_FIELD_TAG = "LogField";
    @ReservedField
    public static final String PROJECT_NAME = "projectName";
    @ReservedField
    public static final String PROJECT_VERSION = "projectVersion";
    @ReservedField
    public static final String LOG_VERSION = "logVersion";
    @ReservedField
    public static final String LOG_TYPE = "logType";
    @ReservedField
    public static final String LOG_SOURCE = "logSource";
    @ReservedField
    public static final String LOG_LEVEL = "logLevel";
    @ReservedField
    public static final String BODY = "body";
    @ReservedField
    public static final String SEND_TIME = "sendTime";
    @ReservedField
    public static final String CREATE_TIME = "createTime";
    @ReservedField
    public static final String LNC_BULK_INDEX = "lncBulkIndex";
    @ReservedField
    public static final String TRANSACTION_ID = "transactionID";
    @ReservedField
    public static final String DEVICE_ID = "DeviceID";
    @ReservedField
    public static final String SESSION_ID = "SessionID";
    @ReservedField
    public static final String SDK_VERSION = "SdkVersion";
    @ReservedField
    public static final String USER_ID = "UserID";
    @ReservedField
    public static final String DEVICE_MODEL = "DeviceModel";
    @ReservedField
    public static final String CARRIER = "Carrier";
    @ReservedField
    public static final String COUNTRY_CODE = "CountryCode";
    @ReservedField
    public static final String PLATFORM = "Platform";
    @ReservedField
    public static final String NETWORK_TYPE = "NetworkType";
    /**
     * Free memory size.
     */
    public static final String FREE_MEMORY = "FreeMemory";
    /**
     * Free disk space.
     */
    public static final String FREE_DISK_SPACE = "FreeDiskSpace";

    @ReservedField
    public static final String SINK_VERSION = "SinkVersion";

    // Crash fields
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String CRASH_STYLE = "CrashStyle";
    /**
     * These crash field names are reserved only when the entry's type is one of the three listed;
     * for example, "errorCode" in an entry of another type is kept as is.
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String SYM_METHOD = "SymMethod";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String DMP_DATA = "dmpData";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String ERROR_CODE = "errorCode";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String CRASH_META = "crashMeta";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String SYM_RESULT = "SymResult";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String EXCEPTION_TYPE = "ExceptionType";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String LOCATION = "Location";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String LNC_ISSUE_ID = "lncIssueID";

    // Network Insights fields
    @ReservedField(logTypes = "NETWORKINSIGHTS")
    public static final String STATUS = "Status";
    /**
     * Reserved only in NETWORKINSIGHTS entries, the type whose entries DefaultLogger fills with
     * these fields.
     */
    @ReservedField(logTypes = "NETWORKINSIGHTS")
    public static final String LATENCY = "Latency";
    @ReservedField(logTypes = "NETWORKINSIGHTS")
    public static final String URL = "Url";
    @ReservedField(logTypes = "NETWORKINSIGHTS")
    public static final String NI_VERSION = "NIVersion";
    @ReservedField(logTypes = "NETWORKINSIGHTS")
    public static final String STATUS_MESSAGE = "StatusMessage";

    /**
     * Only the space character is replaced; tabs and other whitespace inside the name stay.
     */
    private static String replaceSpaces(@NonNull String fieldName) {
        return fieldName.replace(' ', '_');
    }

    /**
     * The key is trimmed before spaces are replaced, so " Sym Method " becomes "Sym_Method", which
     * does not match "SymMethod". Because matching ignores case, "userid" becomes
     * "reserved_userid" for any log type.
     */
    static String sanitizeFieldName(@NonNull String key, @Nullable String logType) {
        final String fieldName = replaceSpaces(key.trim());

        if (isReserved(fieldName, logType)) {
            return "reserved_" + fieldName;
        }

        return fieldName;
    }

    /**
     * For each annotated field it reads the static value with field.get(null) and compares it to
     * the name, ignoring case. An unscoped match returns true without logging. A scoped match
     * returns true only if the log type is listed, and logs an error first. A null log type never
     * matches a scoped field. An access failure is printed and the scan moves on.
     */
    private static boolean isReservedIn(@NonNull Class targetClass, @NonNull String fieldName, @Nullable String logType) {
        for (Field field : targetClass.getDeclaredFields()) {
            ReservedField reservedField = field.getAnnotation(ReservedField.class);

            if (reservedField != null) {
                try {
                    String fieldValueName = (String) field.get(null);

                    if (fieldName.equalsIgnoreCase(fieldValueName)) {
                        if (reservedField.logTypes().length == 0) {
                            return true;
                        }

                        if (logType != null) {
                            for (final String lt : reservedField.logTypes()) {
                                if (lt.equalsIgnoreCase(logType)) {
                                    SdkLog.logError(LOG_FIELD_TAG, "\"" + fieldName + "\" is a reserved field.");
                                    return true;
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Scans this class itself, so a newly added constant with the annotation becomes reserved
     * without other changes; the reflection runs once per user-field key on every log call.
     */
    static boolean isReserved(@NonNull String fieldName, @Nullable String logType) {
        return isReservedIn(LogFields.class, fieldName, logType);
    }

    /**
     * Runtime retention is required for getAnnotation to see the marker during the reflective
     * scan.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface ReservedField {
        String[] logTypes() default {};
    }
}
