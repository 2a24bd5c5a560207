package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogLevel;

/**
 * 로그 수준 필터를 관리하는 클래스입니다.
 */
public class LogLevelFilter extends LogFilter2 {

    private static final String FILTER_NAME = "LogLevelFilter";

    /**
     * Level used when none is given. It is also the fallback ConfigResponse passes for an
     * unrecognised logLevel.
     */
    private static final LogLevel DEFAULT_LEVEL = LogLevel.DEBUG;

    @NonNull
    private LogLevel level;

    LogLevelFilter(@NonNull String name, @NonNull LogLevel level, boolean enabled) {
        super(name, enabled);
        this.level = level;
    }

    LogLevelFilter(@NonNull LogLevel level, boolean enabled) {
        this(FILTER_NAME, level, enabled);
    }

    public LogLevelFilter(boolean enabled) {
        this(FILTER_NAME, DEFAULT_LEVEL, enabled);
    }

    /**
     * 지정된 로그 데이터를 필터링하고 적용 결과를 반환합니다.
     *
     * @param data 로그 데이터
     * @return 적용 결과
     */
    @Override
    public int apply(@NonNull LogData data) {
        LogLevel targetLevel = data.getLogLevel();
        // A log without a level always passes, and so does any log while the filter is disabled.
        if (targetLevel == null || !isEnabled()) {
            return RESULT_PASS;
        }

        // A log whose level is lower than the configured one is reported as filtered; the
        // configured level and anything higher passes.
        return targetLevel.isLowerThan(level) ? RESULT_FILTERED : RESULT_PASS;
    }

    @NonNull
    LogLevel getLevel() {
        return level;
    }

    public void setLevel(@NonNull LogLevel level) {
        this.level = level;
    }

}
