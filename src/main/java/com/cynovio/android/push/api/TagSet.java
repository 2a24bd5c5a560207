package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 태그 정보를 나타낸다.
 *
 */
public class TagSet {

    private static final String LOG_TAG = "TagSet";

    @NonNull
    private final String userId;

    /**
     * Null and empty differ: null makes toJson() return null, while an empty set gives
     * {"tagIds":[]}. The set is stored by reference, not copied.
     */
    @Nullable
    private final Set<String> tagIds;

    /**
     * 주어진 사용자 아이디와 태그 집합으로 구성된 태그 집합 정보 객체를 생성한다.
     *
     * @param userId 사용자 고유 ID
     * @param tagIds 사용자에게 부여한 태그 집합
     */
    public TagSet(@NonNull String userId, @Nullable Set<String> tagIds) {
        this.userId = userId;
        this.tagIds = tagIds;
    }

    /**
     * 태그 집합 정보를 얻는다.
     */
    @Nullable
    public Set<String> getTagIds() {
        return tagIds;
    }

    /**
     * 사용자 고유 ID를 얻는다.
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    @Nullable
    public JSONObject toJson() {
        // Only tagIds go into the body; userId is not included.
        if (tagIds == null) {
            return null;
        }

        try {
            return new JSONObject()
                    .put("tagIds", new JSONArray(tagIds));

        } catch (JSONException e) {
            Logger2.error(LOG_TAG, "fail to convert json object", e);
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        try {
            // Indented by 2. A null tagIds is dropped by org.json, so the key is absent.
            JSONObject jsonObject = new JSONObject()
                    .put("userId", userId)
                    .put("tagIds", tagIds);
            return jsonObject.toString(2);

        } catch (JSONException e) {
            return super.toString();
        }
    }
}
