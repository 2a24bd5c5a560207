/*
 * Wraps a JSON reply whose root must hold a "header" object and may hold a "result" object
 * carrying a "traceError" object. The constructor parses the text once and caches the root, header
 * and trace-error objects, and the getters then read those caches and fall back to fixed defaults
 * instead of throwing. Subclasses read their own payload through getRootObject. A reply counts as
 * successful only when the header has both a zero result code and a true isSuccessful flag.
 */
package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

class BaseResponse {

    private static final String KEY_HEADER = "header";
    private static final String KEY_RESULT = "result";
    private static final String KEY_TRACE_ERROR = "traceError";

    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_RESULT_MESSAGE = "resultMessage";
    private static final String KEY_IS_SUCCESSFUL = "isSuccessful";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    @NonNull
    private final String rawJson;
    @NonNull
    private final JSONObject rootObject;
    @NonNull
    private final JSONObject headerObject;
    @Nullable
    private JSONObject traceErrorObject;

    BaseResponse(@NonNull String rawJson) throws JSONException {
        this.rawJson = rawJson;
        this.rootObject = new JSONObject(rawJson);
        // getJSONObject throws JSONException when "header" is missing or is not an object, so no
        // instance exists without a header and headerObject is never null.
        this.headerObject = rootObject.getJSONObject(KEY_HEADER);

        // "result" is optional here; when it is absent or not an object (for example an array, as
        // the list responses use), traceErrorObject stays null.
        final JSONObject resultObject = rootObject.optJSONObject(KEY_RESULT);
        if (resultObject != null) {
            this.traceErrorObject = resultObject.optJSONObject(KEY_TRACE_ERROR);
        }
    }

    int getResultCode() {
        // A missing, JSON-null or non-numeric resultCode yields 9, so such a header never passes
        // isSuccessful.
        return !headerObject.isNull(KEY_RESULT_CODE) ? headerObject.optInt(KEY_RESULT_CODE, 9) : 9;
    }

    @NonNull
    public JSONObject getRootObject() {
        return rootObject;
    }

    @Nullable
    String getResultMessage() {
        return !headerObject.isNull(KEY_RESULT_MESSAGE) ? headerObject.optString(KEY_RESULT_MESSAGE, null) : null;
    }

    int getTraceErrorCode() {
        if (traceErrorObject != null) {
            // With a trace error present but no usable code this gives -1; with no trace error at
            // all the method gives 0, so 0 means there is no trace error rather than a code that
            // was read.
            return !traceErrorObject.isNull(KEY_CODE) ? traceErrorObject.optInt(KEY_CODE, -1) : -1;
        }

        return 0;
    }

    @Nullable
    String getTraceErrorMessage() {
        return traceErrorObject != null && !traceErrorObject.isNull(KEY_MESSAGE) ?
                traceErrorObject.optString(KEY_MESSAGE, null) : null;
    }

    boolean hasTraceError() {
        return traceErrorObject != null;
    }

    boolean isFailure() {
        return !isSuccessful();
    }

    boolean isSuccessful() {
        // Both checks are needed: resultCode 0 with isSuccessful absent still gives false, because
        // optBoolean defaults to false.
        return getResultCode() == 0 && headerObject.optBoolean(KEY_IS_SUCCESSFUL);
    }

    /**
     * <p>
     * Returns the indented string of this response from a given <var>indentSpaces</var>.
     *
     * @param indentSpaces The spaces to indent.
     * @return a indented string.
     */
    @Nullable
    public String toIndentedString(int indentSpaces) {
        try {
            // On JSONException the stack trace is printed and null is returned.
            return rootObject.toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return rawJson;
    }
}
