package com.cynovio.android.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps one JSON-like value (JSON text, JSONObject, JSONArray, map or list) and renders it as
 * indented text, as a map, or as org.json values.
 */
public final class JsonFormatter {

    private static final int INDENT_SPACES = 2;

    @Nullable
    private final Object value;

    public JsonFormatter(@Nullable Object value) {
        this.value = value;
    }

    /**
     * The value as JSON text indented by two spaces.
     */
    @NonNull
    public String format() throws JSONException {
        Object json = toJson();
        if (json instanceof JSONObject) {
            return ((JSONObject) json).toString(INDENT_SPACES);
        }
        if (json instanceof JSONArray) {
            return ((JSONArray) json).toString(INDENT_SPACES);
        }
        return String.valueOf(json);
    }

    /**
     * The value as JSONObject or JSONArray; JSON text is parsed, maps and lists are converted
     * recursively.
     */
    @Nullable
    public Object toJson() throws JSONException {
        return toJsonValue(value);
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        Object json = toJson();
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        throw new JSONException("Value " + value + " cannot be converted to JSONObject");
    }

    @NonNull
    public Map<String, Object> toMap() throws JSONException {
        return JsonUtils.toMap(toJsonObject());
    }

    @Nullable
    private static Object toJsonValue(@Nullable Object value) throws JSONException {
        if (value instanceof String) {
            return new JSONTokener((String) value).nextValue();
        }
        if (value instanceof Map) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                jsonObject.put(String.valueOf(entry.getKey()), toNestedValue(entry.getValue()));
            }
            return jsonObject;
        }
        if (value instanceof Collection) {
            JSONArray jsonArray = new JSONArray();
            for (Object item : (Collection<?>) value) {
                jsonArray.put(toNestedValue(item));
            }
            return jsonArray;
        }
        return value;
    }

    @Nullable
    private static Object toNestedValue(@Nullable Object value) throws JSONException {
        if (value instanceof Map || value instanceof Collection) {
            return toJsonValue(value);
        }
        return JSONObject.wrap(value);
    }
}
