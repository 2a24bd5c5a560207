/*
 * Contract for turning a LogData record into a key-value map.
 */
package logging;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.util.Map;

public interface LogMapper {

    Map<String, Object> toMap(@NonNull LogData logData);
}
