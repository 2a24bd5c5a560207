/*
 * JSON helpers: a Gson naming rule for builder-style fields, a key lookup that yields an empty
 * string instead of null, and Gson pretty printing for either objects or JSON text.
 */
package com.pridalio.android.gamebase.plugin.common;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class GamebaseJsonUtil {

    // null 인 경우 예외를 발생하지 않게 "" 로 리턴하도록 하자.
    public static final String DEFAULT_JSON_RETURN = "";
    private static final String domain = GamebasePluginUtil.makeDomain(GamebaseJsonUtil.class.getSimpleName());
    private static final String prefix = GamebasePluginUtil.makePrefix(GamebaseJsonUtil.class.getSimpleName());

    public static FieldNamingStrategy JAVA_BUILDER_PATTERN_FILED_NAMING_STRATEGY = new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            // Drops a leading m and lowercases the next character, so mUserId becomes userId; any
            // other name is returned unchanged.
            if (field.getName().startsWith("m")) {
                return field.getName().substring(1, 2).toLowerCase() + field.getName().substring(2);
            }

            return field.getName();
        }
    };

    /**
     * Returns the empty default for a null object, a null key, or a key that isNull reports as
     * missing or JSON null. Any other value goes through optString, which converts it to its
     * string form.
     */
    public static String optString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return DEFAULT_JSON_RETURN;
        }
        if (key == null) {
            return DEFAULT_JSON_RETURN;
        }
        if (jsonObject.isNull(key)) {
            return DEFAULT_JSON_RETURN;
        }

        return jsonObject.optString(key, DEFAULT_JSON_RETURN);
    }

    public static String toPrettyJsonString(Object object) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(object);
    }

    /**
     * Invalid JSON text is logged at debug level and yields null rather than an exception. Valid
     * text is parsed into a JSONObject and handed to the Object overload, so Gson prints it.
     */
    public static String toPrettyJsonString(String str) {
        JSONObject object = null;

        try {
            object = new JSONObject(str);
        } catch (JSONException e) {
            Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("toPrettyJsonString JSONException : %s", e.getMessage())));
        }

        if (object == null) {
            return null;
        }

        return toPrettyJsonString(object);
    }
}
