package json;

import androidx.annotation.RestrictTo;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

/**
 * JSON 읽고 쓰기를 거치는 객체입니다.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface JsonStorage {

    /**
     * {@link JSONObject} 를 쓰는 시도를 합니다.
     *
     * @param json {@code JSONObject}
     */
    void writeJson(@NonNull JSONObject json);

    /**
     * {@link JSONObject} 를 읽으려 시도합니다.
     *
     * @return 읽은 {@code JSONObject}
     * @throws JSONException {@code JSONObject} 가 포맷이 맞지 않는 등의 이유로 읽을 수 없음
     */
    @NonNull JSONObject readJson() throws JSONException;

    /**
     * 캐시된 {@link JSONObject} 를 읽습니다.
     *
     * @return 캐시된 {@code JSONObject}
     */
    @NonNull JSONObject readCachedJson();
}
