package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 로그 필터를 관리하는 추상 클래스입니다.
 */
public abstract class LogFilter2 {

    /**
     * 로그 전송 허용을 나타냅니다.
     */
    public static final int RESULT_PASS = 0;

    /**
     * 로그 전송 차단을 나타냅니다.
     */
    public static final int RESULT_FILTERED = 1;

    /**
     * 로그 필터의 적용 결과를 나타내는 상수값에 대한 집합입니다.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterResult {
    }

    /**
     * name identifies the filter kind and never changes; only enabled is mutable. Each filter
     * shown here checks isEnabled inside apply and returns RESULT_PASS when it is false.
     */
    private final String name;
    private boolean enabled;

    /**
     * 로그 필터를 생성합니다.
     *
     * @param name    로그 필터 종류
     * @param enabled 로그 필터 활성화 여부
     */
    public LogFilter2(@NonNull String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * 로그 필터 종류를 반환합니다.
     *
     * @return 로그 필터 종류
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * 로그 필터 활성화 여부를 확인합니다.
     *
     * @return 로그 필터 활성화 여부
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 로그 필터 활성화 여부를 설정합니다.
     *
     * @param enabled 로그 필터 활성화 여부
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 지정된 로그 데이터를 필터링하고 적용 결과를 반환합니다.
     *
     * @param data 로그 데이터
     * @return 적용 결과
     */
    public abstract int apply(@NonNull LogData data);

}
