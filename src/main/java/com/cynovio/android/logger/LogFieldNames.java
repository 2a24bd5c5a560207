package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 로그 공통 필드에 대한 상수 클래스
 */
public class LogFieldNames {

    /**
     * 로그 태그
     */
    private static final String fieldTag = "LogField";

    /**
     * 이하 필드들 중 LogFieldAnnotation 이 표시된 필드는 Log & Crash 시스템이 예약하고 있는 필드로,
     * 사용자에 의해 설정되는 것을 막는다.
     * LogFieldAnnotation 이 표시된 필드 변수를, 필드 리스트를 뽑아내기 위해 사용한다.
     */

    /**
     * 프로젝트 이름
     */
    @LogFieldAnnotation
    public static final String projectName = "projectName";

    /**
     * 프로젝트 버전
     */
    @LogFieldAnnotation
    public static final String projectVersion = "projectVersion";

    /**
     * 로그 버전
     */
    @LogFieldAnnotation
    public static final String logVersion = "logVersion";

    /**
     * 로그 타입
     */
    @LogFieldAnnotation
    public static final String logType = "logType";

    /**
     * 로그 소스
     */
    @LogFieldAnnotation
    public static final String logSource = "logSource";

    /**
     * 로그 레벨
     */
    @LogFieldAnnotation
    public static final String logLevel = "logLevel";

    /**
     * Log 본문
     */
    @LogFieldAnnotation
    public static final String body = "body";

    /**
     * 로그 전송 시간
     */
    @LogFieldAnnotation
    public static final String sendTime = "sendTime";

    /**
     * 로그 생성 시간
     */
    @LogFieldAnnotation
    public static final String createTime = "createTime";

    /**
     * 순서 번호
     */
    @LogFieldAnnotation
    public static final String lncBulkIndex = "lncBulkIndex";

    /**
     * 트랜잭션 아이디
     */
    @LogFieldAnnotation
    public static final String transactionId = "transactionID";

    /**
     * 디바이스 모델명
     */
    @LogFieldAnnotation
    public static final String deviceModel = "DeviceModel";

    /**
     * 통신사
     */
    @LogFieldAnnotation
    public static final String carrier = "Carrier";

    /**
     * 국가 코드
     */
    @LogFieldAnnotation
    public static final String countryCode = "CountryCode";

    /**
     * 플랫폼 정보
     */
    @LogFieldAnnotation
    public static final String platform = "Platform";

    /**
     * 네트워크 종류
     */
    @LogFieldAnnotation
    public static final String networkType = "NetworkType";

    /**
     * 디바이스 아이디
     */
    @LogFieldAnnotation
    public static final String deviceId = "DeviceID";

    /**
     * 세션 아이디
     */
    @LogFieldAnnotation
    public static final String sessionId = "SessionID";

    /**
     * 런치 아이디
     */
    @LogFieldAnnotation
    public static final String launchedId = "launchedID";

    /**
     * 사용자 식별 코드
     */
    @LogFieldAnnotation
    public static final String userId = "UserID";

    /**
     * Log SDK 버전
     */
    @LogFieldAnnotation
    public static final String sdkVersion = "SdkVersion";

    /**
     * 에러 코드
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String errorCode = "errorCode";

    /**
     * 크래시 메타
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String crashMeta = "crashMeta";

    /**
     * 심볼 결과
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String symResult = "SymResult";

    /**
     * 예외 종류
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String exceptionType = "ExceptionType";

    /**
     * 로그 발생 위치
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String location = "Location";

    /**
     * LNC Issue 아이디
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String lncIssueId = "lncIssueID";

    /**
     * 디바이스 사용 가능 메모리 용량
     */
    public static final String freeMemory = "FreeMemory";

    /**
     * 디바이스 사용 가능 디스크 용량
     */
    public static final String freeDiskSpace = "FreeDiskSpace";

    /**
     * API 버전
     */
    @LogFieldAnnotation(logTypes = "NETWORKINSIGHTS")
    public static final String niVersion = "NIVersion";

    /**
     * URL 주소
     */
    @LogFieldAnnotation(logTypes = "NETWORKINSIGHTS")
    public static final String url = "Url";

    /**
     * 응답 시간
     */
    @LogFieldAnnotation(logTypes = "NETWORKINSIGHTS")
    public static final String latency = "Latency";

    /**
     * 상태 코드
     */
    @LogFieldAnnotation(logTypes = "NETWORKINSIGHTS")
    public static final String status = "Status";

    /**
     * 상태 메시지
     */
    @LogFieldAnnotation(logTypes = "NETWORKINSIGHTS")
    public static final String statusMessage = "StatusMessage";

    /**
     * Sink SDK 버전
     */
    @LogFieldAnnotation()
    public static final String sinkVersion = "SinkVersion";

    /**
     * 크래시 유형
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String crashStyle = "CrashStyle";

    /**
     * 심볼 처리 방식
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String symMethod = "SymMethod";

    /**
     * 덤프 데이터
     */
    @LogFieldAnnotation(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String dmpData = "dmpData";

    /**
     * 예약 필드를 표시하는데 사용되는 annotation 클래스
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface LogFieldAnnotation {
        /**
         * An empty logTypes reserves the field for every log type. Otherwise it is reserved only
         * for the listed types, compared ignoring case.
         */
        String[] logTypes() default {};
    }

    /**
     * 문자열에 포함된 공백을 '_' 로 치환한다.
     *
     * @param name 출력하려는 필드
     * @return 공백을 치환한 값
     */
    private static String escapeSpaces(@NonNull String name) {
        // Only the plain space character is replaced; tabs and other whitespace stay. For example,
        // "my key" becomes "my_key".
        return name.replace(' ', '_');
    }

    /**
     * Key 값을 가공한다. SDK 에서 사용 예약한 단어 (reserved) 와의 충돌을 막기 위해 key 앞에 reserved prefix 를 붙인다.
     *
     * @param name 처리를 원하는 필드 이름
     * @param logType 로그 타입
     * @return 정제된 필드 이름
     */
    static String sanitizeFieldName(@NonNull String name, @Nullable final String logType) {
        // Trimming first drops leading and trailing spaces instead of turning them into
        // underscores, so " user id " becomes "user_id".
        String fixedName = escapeSpaces(name.trim());
        // The check runs on the escaped name and ignores case, so "userid" matches "UserID" and
        // becomes "reserved_userid".
        if (isReservedName(fixedName, logType)) {
            // The prefix is added once and not checked again; names already starting with
            // "reserved_" are not themselves reserved.
            fixedName = "reserved_" + fixedName;
        }

        return fixedName;
    }

    /**
     * Scans this class by reflection on every call. Only annotated fields count, so FreeMemory and
     * FreeDiskSpace are never reserved. The match is against the field's value, such as
     * "DeviceID", not its Java name.
     */
    private static boolean matchesReservedField(
            @NonNull Class clazz, @NonNull String name, @Nullable String logType) {
        String fieldValueStr;

        for (final Field field : clazz.getDeclaredFields()) {
            final LogFieldAnnotation annotation = field.getAnnotation(LogFieldAnnotation.class);
            if (annotation != null) {
                try {
                    // Static field, so a null receiver is allowed. The cast holds only while every
                    // annotated field is a String, because a ClassCastException is not caught
                    // here.
                    fieldValueStr = (String)field.get(null);
                    if (name.equalsIgnoreCase(fieldValueStr)) {
                        // Fields reserved for all types return here without the info message that
                        // type-specific matches print.
                        if (annotation.logTypes().length == 0) {
                            return true;
                        } else if (logType != null) {
                            String[] annotatedLogTypes = annotation.logTypes();
                            for (String annotatedLogType : annotatedLogTypes) {
                                if (annotatedLogType.equalsIgnoreCase(logType)) {
                                    DebugLog.info(fieldTag,
                                            "\"" + name + "\" is a reserved field.");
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
     * For example, "DEVICEID" is reserved for any type, while "url" is reserved only when logType
     * is NETWORKINSIGHTS.
     */
    static boolean isReservedName(@NonNull String name, @Nullable String logType) {
        return matchesReservedField(LogFieldNames.class, name, logType);
    }

}
