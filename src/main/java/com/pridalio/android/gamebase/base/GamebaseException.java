/*
 * An unchecked exception that carries a domain string, an integer code, a generated exception id
 * and an optional map of extras, and that converts to and from JSON. from parses a JSON object and
 * turns a nested "error" object into the cause by calling itself on it. toJson writes the same
 * keys and nests the cause under "error". The getDetail methods read the code, domain or message
 * of the cause. Extras are created on first use by putExtra or putExtras, and a "transactionId"
 * extra is written at the top level of the JSON instead of inside "extras".
 */
package com.pridalio.android.gamebase.base;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.device.ThrowableJsonKt;
import com.pridalio.android.gamebase.device.CommonUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamebaseException extends RuntimeException {
    private static final String TAG = "GamebaseException";

    private static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_DOMAIN = "domain";
    private static final String JSON_KEY_MESSAGE = "message";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_EXTRAS = "extras";
    private static final String JSON_KEY_EXCEPTION_ID = "exceptionId";
    private static final String JSON_KEY_TRANSACTION_ID = "transactionId";

    /**
     * Serialization version for this RuntimeException subclass.
     */
    static final long serialVersionUID = 1;

    protected final int mCode;
    protected final String mDomain;
    /**
     * Not final because from and setExceptionId can replace the generated id after construction.
     */
    private String mExceptionId;
    /**
     * Stays null until the first putExtra or putExtras call, so readers must handle a null map.
     */
    protected Map<String, Object> mExtras;

    /**
     * The message is built with String.format before delegating, so a format string whose
     * placeholders do not match args throws from String.format.
     */
    public GamebaseException(String domain, int code, String format, Object... args) {
        this(domain, code, String.format(format, args));
    }

    public GamebaseException(String domain, int code, Throwable cause) {
        super(cause);
        // Each constructor assigns a fresh id, which is the generated UUID with every hyphen
        // removed.
        mExceptionId = CommonUtility.generateUuid().replace("-", "");

        mDomain = domain;
        mCode = code;
    }

    public GamebaseException(String domain, int code, String message) {
        super(message);
        mExceptionId = CommonUtility.generateUuid().replace("-", "");

        mDomain = domain;
        mCode = code;
    }

    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        mExceptionId = CommonUtility.generateUuid().replace("-", "");

        mDomain = domain;
        mCode = code;
    }

    /**
     * Returns null for a null input and for any failure while parsing, because every exception is
     * caught at the end.
     */
    public static GamebaseException from(@Nullable String jsonString) {
        if (jsonString == null) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject(jsonString);

            GamebaseException base = null;
            if (jo.has(JSON_KEY_ERROR)) {
                // A nested "error" object is parsed by the same method and becomes the cause. If
                // that inner parse fails, base stays null and the result has no cause.
                base = GamebaseException.from(jo.getJSONObject(JSON_KEY_ERROR).toString());
            }

            // Missing keys get placeholder values, so a JSON object of "{}" still yields an
            // exception, with code -1 and placeholder domain and message texts.
            String domain = "'domain' is not exist in json string";
            if (jo.has(JSON_KEY_DOMAIN)) {
                domain = jo.getString(JSON_KEY_DOMAIN);
            }

            int code = -1;
            if (jo.has(JSON_KEY_CODE)) {
                code = jo.getInt(JSON_KEY_CODE);
            }

            String message = "'message' is not exist in json string";
            if (jo.has(JSON_KEY_MESSAGE)) {
                message = jo.getString(JSON_KEY_MESSAGE);
            }

            GamebaseException exception = null;

            if (base != null) {
                exception = new GamebaseException(domain, code, message, base);
            } else {
                exception = new GamebaseException(domain, code, message);
            }

            // An id read from JSON replaces the generated one. setExceptionId ignores an empty
            // value, so "" keeps the generated id.
            if (jo.has(JSON_KEY_EXCEPTION_ID)) {
                exception.setExceptionId(jo.getString(JSON_KEY_EXCEPTION_ID));
            }

            if (jo.has(JSON_KEY_EXTRAS)) {
                // JSON extras are merged into the map, and a key that repeats overwrites the
                // earlier value.
                Map<String, Object> map = JsonUtil.toMap(jo.getJSONObject(JSON_KEY_EXTRAS));
                exception.putExtras(map);
            }

            // Stored as an extra so that toJson writes it back at the top level, which lets it
            // survive a toJson and from round trip.
            if (jo.has(JSON_KEY_TRANSACTION_ID)) {
                exception.putExtra(JSON_KEY_TRANSACTION_ID, jo.getString(JSON_KEY_TRANSACTION_ID));
            }

            return exception;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Used by the detail getters and by toJson so that an exception never reports itself as its
     * own cause.
     */
    private boolean isCauseIsMe() {
        return getCause() == this;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns the error code of the GamebaseException that caused this exception to occur.
     * Returns 0 if no GamebaseException occurred or was thrown.
     * @return Error code.
     */
    public int getDetailCode() {
        int code = 0;

        Throwable t = getCause();

        // A cause that is not a GamebaseException, for example an IOException, leaves the result
        // at 0.
        if (t instanceof GamebaseException && !isCauseIsMe()) {
            code = ((GamebaseException) t).getCode();
        }

        return code;
    }

    /**
     * Returns the error domain of the GamebaseException that caused this exception to occur.
     * If no error occurred or was thrown, a null will be returned.
     * @return Error domain.
     */
    @Nullable
    public String getDetailDomain() {
        String domain = null;

        Throwable t = getCause();

        if (t instanceof GamebaseException && !isCauseIsMe()) {
            domain = ((GamebaseException) t).getDomain();
        }

        return domain;
    }

    /**
     * Returns the message of the throwable that caused this exception to occur.
     * If there is no cause, a null will be returned.
     * @return Error message.
     */
    @Nullable
    public String getDetailMessage() {
        String detailMessage = null;

        Throwable t = getCause();
        // Unlike the other detail getters, this accepts a cause of any Throwable type.
        if (t != null) {
            detailMessage = t.getMessage();
        }

        return detailMessage;
    }

    public String getDomain() {
        return mDomain;
    }

    @NonNull
    public String getExceptionId() {
        return mExceptionId;
    }

    public Object getExtra(String key) {
        if (mExtras == null) {
            return null;
        }

        return mExtras.get(key);
    }

    @NonNull
    public String getExtraString(String key) {
        if (mExtras == null) {
            return "";
        }

        try {
            // The cast throws for a value that is not a String, and the catch then returns "". For
            // example, a stored Integer 5 yields "".
            String value = (String) mExtras.get(key);
            return value != null ? value : "";
        } catch (Exception e) {
            return "";
        }
    }

    public void putExtra(String key, Object value) {
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }
        mExtras.put(key, value);
    }

    public void putExtras(Map<String, Object> extras) {
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }
        // putAll overwrites keys that are already present with the values from the new map.
        mExtras.putAll(extras);
    }

    public void setExceptionId(@NonNull String exceptionId) {
        // A null or empty id is ignored, so the existing id is kept.
        if (StringUtil.isNullOrEmpty(exceptionId)) {
            return;
        }

        mExceptionId = exceptionId;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject error = new JSONObject();
        try {
            error.put(JSON_KEY_DOMAIN, getDomain());
            error.put(JSON_KEY_CODE, getCode());
            error.put(JSON_KEY_MESSAGE, getMessage());
            error.put(JSON_KEY_EXCEPTION_ID, getExceptionId());

            if (mExtras != null && !mExtras.isEmpty()) {
                boolean hasExtras = false;
                JSONObject extras = new JSONObject();
                for (String k : mExtras.keySet()) {
                    // The match ignores case, so a key spelled "TransactionId" is also written at
                    // the top level under its own spelling.
                    if (k.equalsIgnoreCase(JSON_KEY_TRANSACTION_ID)) {
                        error.put(k, mExtras.get(k));
                    } else {
                        extras.put(k, mExtras.get(k));
                        hasExtras = true;
                    }
                }

                // "extras" is left out when the only extra is the transaction id.
                if (hasExtras) {
                    error.put(JSON_KEY_EXTRAS, extras);
                }
            }

            Throwable cause = getCause();
            // The cause is serialised by ThrowableJsonKt.toJson and nested under "error", the same
            // key that from reads recursively.
            if (cause != null && !isCauseIsMe()) {
                JSONObject jo = ThrowableJsonKt.toJson(cause);

                error.put(JSON_KEY_ERROR, jo);
            }
        } catch (Exception e) {
            // On failure the error is logged and the object built so far is returned, so callers
            // can receive a partial JSON object.
            Logger.e(TAG, Log.getStackTraceString(e));
        }

        return error;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public String toPrettyJsonString() {
        String jsonString = null;
        try {
            // Indents by two spaces. The method returns null if serialisation throws
            // JSONException.
            jsonString = toJson().toString(2);
        } catch (JSONException e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
        return jsonString;
    }

    @Override
    public String toString() {
        // Printing the exception therefore yields its compact JSON form.
        return toJsonString();
    }
}
