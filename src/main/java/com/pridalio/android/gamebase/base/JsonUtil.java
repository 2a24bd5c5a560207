package com.pridalio.android.gamebase.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers shared by Gamebase: object mapping through Gson, and conversion between org.json
 * values and plain maps and lists.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonUtil() {
    }

    // region Gson object mapping
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonPretty(Object object) {
        return PRETTY_GSON.toJson(object);
    }
    // endregion

    // region org.json conversion
    /**
     * Turns maps into JSONObject and collections and arrays into JSONArray, recursively. Other values
     * are returned as JSONObject.wrap gives them.
     */
    @Nullable
    public static Object toJSONObject(@Nullable Object object) throws JSONException {
        if (object == null) {
            return null;
        }
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object;
        }
        if (object instanceof Map) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                jsonObject.put(String.valueOf(entry.getKey()), toJSONObject(entry.getValue()));
            }
            return jsonObject;
        }
        if (object instanceof Collection) {
            JSONArray jsonArray = new JSONArray();
            for (Object item : (Collection<?>) object) {
                jsonArray.put(toJSONObject(item));
            }
            return jsonArray;
        }
        if (object.getClass().isArray()) {
            return toJSONObject(new JSONArray(object));
        }
        return JSONObject.wrap(object);
    }

    /**
     * JSON text of a map, collection or JSON value. A null object gives null.
     */
    public static String toJSONString(@Nullable Object object) throws JSONException {
        Object json = toJSONObject(object);
        return json != null ? json.toString() : null;
    }

    @NonNull
    public static String mapToJsonString(@NonNull Map<String, Object> map) throws JSONException {
        return String.valueOf(toJSONObject(map));
    }

    /**
     * Map of a JSON object text. A null or empty text gives an empty map.
     */
    @NonNull
    public static Map<String, Object> toMap(@Nullable String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return new HashMap<>();
        }
        return toMap(new JSONObject(jsonString));
    }

    /**
     * Map of a JSON object; nested objects become maps and arrays become lists, JSONObject.NULL
     * becomes null.
     */
    @NonNull
    public static Map<String, Object> toMap(@NonNull JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJsonValue(jsonObject.get(key)));
        }
        return map;
    }

    @NonNull
    public static Map<String, Object> jsonObjectToMap(@NonNull JSONObject jsonObject) throws JSONException {
        return toMap(jsonObject);
    }

    @NonNull
    private static List<Object> toList(@NonNull JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(fromJsonValue(jsonArray.get(i)));
        }
        return list;
    }

    @NonNull
    public static List<Long> toLongList(@NonNull JSONArray jsonArray) throws JSONException {
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getLong(i));
        }
        return list;
    }

    @Nullable
    private static Object fromJsonValue(@Nullable Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return value;
    }
    // endregion
}
