package com.cynovio.android.iap;

import com.cynovio.android.Logger2;

/**
 * 각 로그 레벨별로 Logger2 의 로그 출력 메소드에 전달하여 로그를 출력하는 헬퍼 클래스이다.
 *
 * @see Logger2
 */
public class IapLog {

    /**
     * 아주 상세한 로깅을 위한 메소드이다.
     *
     * <p>만약, 상세하지 않은 로깅 기록들은 {@link #logInfo} 메소드를 이용하는 것을 권장한다.</p>
     *
     * @param tag         로그 태그
     * @param description 로그 내용
     */
    public static void logVerbose(String tag, String description) {
        // Each method forwards straight to Logger2 with no filtering. Level handling and output
        // belong to Logger2.
        Logger2.verbose(tag, description);
    }

    /**
     * 오류 발생에 대한 로깅을 위한 메소드이다.
     *
     * <p>발생한 오류에 대한 정보는 throwable 파라미터에 전달한다.</p>
     *
     * @param tag         로그 태그
     * @param description 로그 내용
     * @param throwable   발생한 오류 정보
     */
    public static void logError(String tag, String description, Throwable throwable) {
        Logger2.error(tag, description, throwable);
    }

    /**
     * 어떠한 일이 발생했다던지 하는 로깅을 위한 메소드이다.
     *
     * <p>만약, 지나치게 자세히 로깅이 기록되도록 출력된다면 상세 데이터들은 {@link #logVerbose} 메소드를 이용하는 것을 권장한다.</p>
     *
     * @param tag         로그 태그
     * @param description 로그 내용
     */
    public static void logInfo(String tag, String description) {
        Logger2.info(tag, description);
    }

    /**
     * 경고가 발생했을 때의 로깅을 위한 메소드로 에러에 대한 정보를 전달한다.
     *
     * <p>만약, 경고가 발생했지만 오류 정보를 전달할 수 없는 경우 throwable 파라미터를 null로 전달하거나 {@link #logNotice} 를 이용하는 것을 권장한다.</p>
     *
     * @param tag         로그 태그
     * @param description 로그 내용
     * @param throwable   발생한 경고에 대한 오류 정보
     */
    public static void logWarning(String tag, String description, Throwable throwable) {
        // The throwable is passed through unchanged. It may be null when no error object exists.
        Logger2.warning(tag, description, throwable);
    }

    /**
     * 디버깅을 위한 로깅 메소드이다.
     *
     * @param tag   로그 태그
     * @param value 로그 내용
     */
    public static void logDebug(String tag, String value) {
        Logger2.debug(tag, value);
    }

    /**
     * 알려야 할 만한 일이 발생했을 때, 로깅을 위한 메소드이다.
     * <p>오류 정보 없이 경고성 내용을 로깅해야 하는 상황에 사용한다.</p>
     *
     * @param tag         로그 태그
     * @param description 로그 내용
     */
    public static void logNotice(String tag, String description) {
        Logger2.notice(tag, description);
    }
}
