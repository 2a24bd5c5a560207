/*
 * Fetches launching data from the game server over the shared web socket and hands the parsed
 * result to the caller's callback. Both request methods read the user id, last checked notice time
 * and session token from the optional session, read the API version and app id from system info,
 * build a request and send it. A static handler then turns a transport error, a failed response or
 * a bad body into a GamebaseException. The full launching info arrives encrypted and is decrypted
 * with the app id before parsing, while the status reply is parsed directly. Each handler branch
 * ends by calling the callback, when one is given, with either a result or an error.
 */
package com.pridalio.android.gamebase.launchingmanager;

import com.pridalio.android.gamebase.websocket2.ApiRequestInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.Preconditions;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launchingrequest.GetLaunchingRequest;
import com.pridalio.android.gamebase.launchingrequest.GetLaunchingStatusRequest;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.websocket2.ApiCallback;
import com.pridalio.android.gamebase.websocket2.ApiResponse;

public final class LaunchingClient {

    private static final String TAG = "LaunchingClient";

    /**
     * Optional source of the user id, notice time and session token. While it is null, requests
     * carry no user id, a notice time of 0 and no session token.
     */
    private LaunchingSession session;

    public void setSession(@NonNull final LaunchingSession session) {
        this.session = session;
    }

    /**
     * The app id read here goes into the request and is also captured by the reply lambda, so the
     * same value is later used to decrypt that request's reply.
     */
    public void requestGetLaunching(@Nullable final GamebaseDataCallback<LaunchingInfo> dataCallback) {
        Logger.d(TAG, "requestGetLaunching()");

        String userId = null;
        long lastCheckedNoticeTime = 0;

        if (session != null) {
            userId = session.getUserId();
            lastCheckedNoticeTime = session.getLastCheckedNoticeTime();
        }

        final String apiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        final String appId = GamebaseSystemInfo.getInstance().getAppId();
        final String sessionToken = session != null ? session.getSessionToken() : null;

        GetLaunchingRequest request =
                new GetLaunchingRequest(userId, lastCheckedNoticeTime, apiVersion, appId, sessionToken);

        GamebaseWebSocket.getInstance().sendRequest(request, (requestInfo, response, error) -> {
            handleLaunchingResponse(dataCallback, appId, requestInfo, response, error);
        });
    }

    /**
     * Requests only the status. The reply body is still parsed as a LaunchingInfo, and only its
     * status is passed on.
     */
    public void requestGetLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> dataCallback) {
        Logger.d(TAG, "requestGetLaunchingStatus()");

        ApiCallback callback = (requestInfo, response, error) -> {
            handleStatusResponse(dataCallback, requestInfo, response, error);
        };

        String userId = null;
        long lastCheckedNoticeTime = 0;
        if (session != null) {
            userId = session.getUserId();
            lastCheckedNoticeTime = session.getLastCheckedNoticeTime();
        }

        final String apiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        final String appId = GamebaseSystemInfo.getInstance().getAppId();
        final String sessionToken = session != null ? session.getSessionToken() : null;

        GetLaunchingStatusRequest request =
                new GetLaunchingStatusRequest(userId, lastCheckedNoticeTime, apiVersion, appId, sessionToken);
        GamebaseWebSocket.getInstance().sendRequest(request, callback);
    }

    /**
     * A transport error is forwarded unchanged. A failed response becomes an exception built by
     * the response itself. A body that does not parse into LaunchingInfo yields
     * INVALID_JSON_FORMAT. Otherwise the status goes to the callback with a null error.
     */
    private static void handleStatusResponse(
            @Nullable GamebaseDataCallback<LaunchingStatus> dataCallback,
            ApiRequestInfo requestInfo,
            ApiResponse response,
            GamebaseException error) {
        LaunchingStatus launchingStatus = null;

        if (error != null) {
            if (dataCallback != null) {
                dataCallback.onCallback(null, error);
            }
            return;
        }

        // Past the transport error check a response is required, so this guards the isSuccessful
        // call against a null response.
        Preconditions.checkNotNull(response, "response");
        if (response.isSuccessful()) {
            Logger.v(TAG, "Request getLaunchingStatus successful.");
            // Unlike the getLaunching reply, the status body is parsed as plain JSON without
            // decryption.
            LaunchingInfo launchingInfo = ValueObject.fromJson(response.getResult(), LaunchingInfo.class);
            if (launchingInfo == null) {
                Logger.w(TAG, "Request getLaunchingStatus failed. The launchingInfo VO is null!");
                error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.launching.LaunchingClient",
                    GamebaseError.INVALID_JSON_FORMAT,
                    "Request getLaunchingStatus failed. The launchingInfo VO is null!"
                );
            } else {
                launchingStatus = launchingInfo.getStatus();
            }
        } else {
            Logger.v(TAG, "Request getLaunchingStatus failed (" + response.getResult() + ")");
            error = response.createException("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunchingStatus");
        }

        // The success path and both failure paths meet here. The callback gets either the status
        // with a null error, or a null status with the error.
        if (dataCallback != null) {
            dataCallback.onCallback(launchingStatus, error);
        }
    }

    /**
     * Validates the getLaunching reply in stages: transport error, unsuccessful response, empty
     * raw body, empty decrypted text, then JSON that does not parse. At the first failing stage it
     * reports a null result with an exception and returns. Only a reply that passes every stage
     * reaches the callback as LaunchingInfo with a null error.
     */
    private static void handleLaunchingResponse(
            @Nullable GamebaseDataCallback<LaunchingInfo> dataCallback,
            String appId,
            ApiRequestInfo requestInfo,
            ApiResponse response,
            GamebaseException error) {
        if (error != null) {
            if (dataCallback != null) {
                dataCallback.onCallback(null, error);
            }
            return;
        }

        Preconditions.checkNotNull(response, "response");
        if (!response.isSuccessful()) {
            Logger.w(TAG, "Request getLaunching failed (" + response.getResult() + ")");
            GamebaseException exception = response.createException("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunching");
            if (dataCallback != null) {
                dataCallback.onCallback(null, exception);
            }
            return;
        }

        String rawResponseData = response.getResult();

        // An empty body is caught before decryption is attempted and is reported as
        // SERVER_UNKNOWN_ERROR rather than as a JSON error.
        if (StringUtil.isNullOrEmpty(rawResponseData)) {
            Logger.w(TAG, "Request getLaunching failed. The raw responseData is empty!");
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.launching.LaunchingClient",
                GamebaseError.SERVER_UNKNOWN_ERROR,
                "Request getLaunching failed. The raw responseData is empty!"
            );
            if (dataCallback != null) {
                dataCallback.onCallback(null, exception);
            }
            return;
        }

        Logger.v(TAG, "Launching response data : " + rawResponseData);

        // The launching data is encrypted with the app id as key
        final String decryptedData = EncryptUtilKt.decrypt(rawResponseData, appId);

        // Empty decrypted text is reported the same way. INVALID_JSON_FORMAT is kept for text that
        // is present but does not parse.
        if (StringUtil.isNullOrEmpty(decryptedData)) {
            Logger.w(TAG, "Request getLaunching failed. The decrypted launching data is empty!");
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.launching.LaunchingClient",
                    GamebaseError.SERVER_UNKNOWN_ERROR,
                    "Request getLaunching failed. The decrypted launching data is empty!"
            );
            if (dataCallback != null) {
                dataCallback.onCallback(null, exception);
            }
            return;
        }

        Logger.v(TAG, "Decrypted Launching JSON : " + decryptedData);

        LaunchingInfo launchingInfo;
        try {
            launchingInfo = ValueObject.fromJson(decryptedData, LaunchingInfo.class);
            if (launchingInfo == null) {
                Logger.w(TAG, "Request getLaunching failed. The launchingInfo VO is null!");
                GamebaseException exception = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.launching.LaunchingClient",
                    GamebaseError.INVALID_JSON_FORMAT,
                    "Request getLaunching failed. The launchingInfo VO is null!"
                );
                if (dataCallback != null) {
                    dataCallback.onCallback(null, exception);
                }
                return;
            }
        } catch (NullPointerException e) {
            Logger.w(TAG, "Request getLaunching failed (" + e.getMessage() + ")");
            GamebaseException exception = GamebaseError.newError(
                "com.pridalio.android.gamebase.launching.LaunchingClient",
                GamebaseError.INVALID_JSON_FORMAT,
                e
            );
            if (dataCallback != null) {
                dataCallback.onCallback(null, exception);
            }
            return;
        }

        Logger.d(TAG, "Request getLaunching successful.");

        if (dataCallback != null) {
            dataCallback.onCallback(launchingInfo, null);
        }
    }

}
