/*
 * Pairs a user ID with an optional set of tag IDs and turns them into JSON in two ways. toJson
 * builds an object holding only the tag IDs as an array. toString prints both fields as indented
 * text.
 */
package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representation of tags that based on single userId.
 */
public class UserTags {
    private static final String LOG_TAG = "UserTags";

    @NonNull
    private final String userId;

    @Nullable
    private final Set<String> tagIds;

    public UserTags(@NonNull String userId, @Nullable Set<String> tagIds) {
        this.userId = userId;
        this.tagIds = tagIds;
    }

    @Nullable
    public Set<String> getTagIds() {
        return tagIds;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the JSON object representing the user tags.
     *
     * @return The JSON object representing the user tags.
     */
    @Nullable
    public JSONObject toJson() {
        try {
            // A null tag set gives null instead of an empty array, the same result a JSONException
            // gives, so callers cannot tell the two cases apart.
            if (tagIds == null) {
                return null;
            }
            // Only tagIds is written; the user ID is left out of this object.
            return new JSONObject()
                    .put("tagIds", new JSONArray(tagIds));
        } catch (JSONException e) {
            Logger2.error(LOG_TAG, "fail to convert json object", e);
        }
        // Reached only after a JSONException has been logged.
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        try {
            // Unlike toJson, this includes userId, and a null tagIds leaves the tagIds key out.
            JSONObject json = new JSONObject()
                    .put("userId", userId)
                    .put("tagIds", tagIds);
            return json.toString(2);
        } catch (JSONException ignored) {
            // Falls back to the default Object text if building the JSON fails.
            return super.toString();
        }
    }
}
