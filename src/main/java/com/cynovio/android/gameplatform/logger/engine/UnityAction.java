package com.cynovio.android.gameplatform.logger.engine;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.gameplatform.logger.engine.uri.CynoVioUnityUri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One action of the engine plug-in, chosen by its URI ("toast://logger/log"). execute binds the
 * request's path variables and answers with the action's NativeMessage. Messages to the engine
 * go through UnityPlayer.UnitySendMessage when the Unity player is in the app.
 */
public abstract class UnityAction {
    private static final String TAG = "UnityAction";
    private static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    @Nullable
    private CynoVioUnityRequest currentRequest;

    @NonNull
    protected abstract NativeMessage action(@NonNull CynoVioUnityRequest request);

    protected abstract CynoVioUnityUri getUri();

    /** True when this action answers the request's URI. */
    public boolean canHandle(@NonNull CynoVioUnityRequest request) {
        return getUri().match(CynoVioUnityUri.parse(request.getUri())) != null;
    }

    /**
     * Answers the request. A URI this action does not serve gets UNSUPPORTED_URI, and an
     * exception from the action PLUGIN_INTERNAL_ERROR.
     */
    @NonNull
    public final synchronized NativeMessage execute(@NonNull CynoVioUnityRequest request) {
        if (!request.bindTo(getUri())) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.UNSUPPORTED_URI.getCode())
                    .setResultMessage("Unsupported uri: " + request.getUri())
                    .build();
        }
        currentRequest = request;
        try {
            return action(request);
        } catch (Exception e) {
            UnityLog.e(TAG, e.getMessage(), e);
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage(e.toString())
                    .build();
        } finally {
            currentRequest = null;
        }
    }

    /** The transaction id of the request being answered, or null outside execute. */
    @Nullable
    protected String getTransactionId() {
        CynoVioUnityRequest request = currentRequest;
        return request != null ? request.getTransactionId() : null;
    }

    /** UnityPlayer.currentActivity, or null when the Unity player is not in the app. */
    @Nullable
    protected Activity getUnityActivity() {
        try {
            Class<?> playerClass = Class.forName(UNITY_PLAYER_CLASS);
            Field field = playerClass.getField("currentActivity");
            return (Activity) field.get(null);
        } catch (Exception e) {
            UnityLog.d(TAG, "UnityPlayer.currentActivity is not available: " + e);
            return null;
        }
    }

    /**
     * Sends a message to a game object of the engine. False when the Unity player is not in the
     * app.
     */
    public boolean sendMessage(@NonNull String gameObjectName, @NonNull String methodName, @NonNull String message) {
        try {
            Class<?> playerClass = Class.forName(UNITY_PLAYER_CLASS);
            Method method = playerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(null, gameObjectName, methodName, message);
            return true;
        } catch (Exception e) {
            UnityLog.d(TAG, "UnitySendMessage is not available: " + e);
            return false;
        }
    }
}
