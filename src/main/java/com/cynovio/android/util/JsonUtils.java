package com.cynovio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Converts org.json values to plain Java maps and lists: a JSONObject becomes a mutable HashMap, a
 * JSONArray a list, and JSONObject.NULL null.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Mutable map of the object's entries, nested values converted. A null object gives an empty map.
     */
    @NonNull
    public static Map<String, Object> toMap(@Nullable JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toObject(jsonObject.opt(key)));
        }
        return map;
    }

    /**
     * Plain value of a JSON value: maps for objects, lists for arrays, null for JSONObject.NULL.
     */
    @Nullable
    public static Object toObject(@Nullable Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        }
        if (json instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) json;
            List<Object> list = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(toObject(jsonArray.opt(i)));
            }
            return list;
        }
        return json;
    }

    /**
     * Parses one JSON value from text: an object, array, string, number, boolean or null.
     */
    @Nullable
    public static Object parseValue(@Nullable String text) throws JSONException {
        if (text == null) {
            return null;
        }
        return new JSONTokener(text).nextValue();
    }
}
