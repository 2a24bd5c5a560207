/*
 * Abstract holder for an account profile kept as a string-keyed map, with each subclass supplying
 * getUserId. The map starts empty, is taken from a caller's map, or is built by turning any object
 * into JSON with Gson and parsing it back. containsKey, get, put and putAll all act directly on
 * that one map. The two JSON methods serialize it either nested under an "information" key or
 * flat.
 */
package com.pridalio.android.gamebase.base.auth;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 사용자의 계정(회원) 정보를 보관하는 클래스이다.
 *
 */
public abstract class AuthProviderProfile {
    public final Map<String, Object> data;

    public AuthProviderProfile() {
        data = new HashMap<>();
    }

    public AuthProviderProfile(Map<String, Object> map) {
        // Keeps the caller's map object itself, so later put calls on this profile also change
        // that map.
        data = map;
    }

    public AuthProviderProfile(@NonNull Object profile) {
        Map<String, Object> profileMap = null;
        try {
            Gson gson = new GsonBuilder().create();
            // Serializing and then parsing as a Map turns the object's fields into entries; with
            // Gson's default handling, nested objects become maps and numbers become Double.
            profileMap = gson.fromJson(gson.toJson(profile), Map.class);
        } catch (Exception e) {
            Logger.e("AuthProviderProfile", "Exception occurred when parsing the object with json.\n" + e);
            profileMap = new HashMap<String, Object>();
        } finally {
            // Assigning in finally sets the final field exactly once, to either the parsed map or
            // the empty fallback.
            data = profileMap;
        }
    }

    abstract public String getUserId();

    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public void putAll(Map<String, Object> map) {
        data.putAll(map);
    }

    /**
     * 계정 정보를 JSON 문자열로 반환한다.
     * @return 계정 정보 JSON 문자열
     */
    public String toJsonString() {
        if (data == null) {
            return null;
        }

        // For data {id=a}, this wraps it as {"information":{"id":"a"}}, while toJsonStringWithFlat
        // gives {"id":"a"}.
        Map<String, Object> jsonMap = new HashMap<String, Object>() {{
           put("information", data);
        }};

        try {
            return JsonUtil.toJSONString(jsonMap);
        } catch (JSONException e) {
            // A serialization failure returns null instead of throwing, so callers must check for
            // null.
            return null;
        }
    }

    public String toJsonStringWithFlat() {
        try {
            return JsonUtil.toJSONString(data);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        if (data == null) {
            return null;
        }

        return data.toString();
    }
}
