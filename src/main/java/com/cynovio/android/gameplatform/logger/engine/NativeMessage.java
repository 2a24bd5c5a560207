package com.cynovio.android.gameplatform.logger.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to an engine request: {"header": {"uri", "transactionId", "isSuccessful",
 * "resultCode", "resultMessage"}, "body": {...}}. A builder starts successful with code 0.
 */
public final class NativeMessage {
    private final String uri;
    private final String transactionId;
    private final boolean success;
    private final int resultCode;
    private final String resultMessage;
    private final JSONObject body;

    private NativeMessage(Builder builder) {
        this.uri = builder.uri;
        this.transactionId = builder.transactionId;
        this.success = builder.success;
        this.resultCode = builder.resultCode;
        this.resultMessage = builder.resultMessage;
        this.body = builder.body;
    }

    /** For the request the action is answering now. */
    @NonNull
    public static Builder newBuilder(@NonNull UnityAction action) {
        return new Builder(String.valueOf(action.getUri()), action.getTransactionId());
    }

    @NonNull
    public static Builder newBuilder(@NonNull CynoVioUnityRequest request) {
        return new Builder(request.getUri(), request.getTransactionId());
    }

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Nullable
    public String getResultMessage() {
        return resultMessage;
    }

    @Nullable
    public String getTransactionId() {
        return transactionId;
    }

    @NonNull
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            JSONObject header = new JSONObject();
            header.put("uri", uri);
            header.put("transactionId", transactionId);
            header.put("isSuccessful", success);
            header.put("resultCode", resultCode);
            header.put("resultMessage", resultMessage);
            json.put("header", header);
            if (body != null) {
                json.put("body", body);
            }
        } catch (JSONException e) {
            UnityLog.e("NativeMessage", e.getMessage(), e);
        }
        return json.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return toJsonString();
    }

    public static final class Builder {
        private final String uri;
        private final String transactionId;
        private boolean success = true;
        private int resultCode = CommonPluginResultCode.SUCCESS.getCode();
        private String resultMessage = null;
        private JSONObject body = null;

        Builder(String uri, String transactionId) {
            this.uri = uri;
            this.transactionId = transactionId;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder setResultMessage(@Nullable String resultMessage) {
            this.resultMessage = resultMessage;
            return this;
        }

        public Builder setBody(@Nullable JSONObject body) {
            this.body = body;
            return this;
        }

        public NativeMessage build() {
            return new NativeMessage(this);
        }
    }
}
