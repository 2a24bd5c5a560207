package logging;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.util.Map;

/**
 * {@link LogData}를 Key-Value 방식의 데이터로 변환합니다.
 */
public interface LogDataConverter {

    /**
     * 로그 정보인 {@link LogData}를 Key-Value 방식의 데이터로 변환합니다.
     *
     * @param logData 로그 정보
     * @return Key-Value 방식의 데이터
     */
    Map<String, Object> convert(@NonNull LogData logData);
}
