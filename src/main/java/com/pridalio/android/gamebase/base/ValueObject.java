/*
 * A base class that gives subclasses JSON conversion through JsonUtil. The static fromJson
 * overloads build an instance from a JSON string or a JSONObject, and toJsonString and
 * toPrettyJsonString serialise the current object, which toString also returns.
 */
package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ValueObject {
    public static <T> T fromJson(@NonNull String json, Class<T> clazz) {
        return JsonUtil.fromJson(json, clazz);
    }

    /**
     * Takes a reflective Type, so a parameterised target such as a generic list can be described.
     */
    public static <T> T fromJson(@NonNull String json, Type clazz) {
        return JsonUtil.fromJson(json, clazz);
    }

    public static <T> T fromJson(@NonNull JSONObject jsonObject, Class<T> clazz) {
        // Converts the JSONObject to a string and parses that string through JsonUtil.
        return fromJson(jsonObject.toString(), clazz);
    }

    public String toJsonString() {
        return JsonUtil.toJson(this);
    }

    public String toPrettyJsonString() {
        return JsonUtil.toJsonPretty(this);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
