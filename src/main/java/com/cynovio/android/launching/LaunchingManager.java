/*
 * Gets launching settings once per manager and keeps the outcome. getLaunchingInfo is the entry
 * point: on first use it calls loadLaunchingInfo, which tries the network through LaunchingApi and
 * on failure falls back to JSON stored in LaunchingPreferences under the app key. A fresh network
 * result is written back to that store, and an unregistered-key reply is reported through
 * LaunchingErrorReporter.
 */
package com.cynovio.android.launching;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.cynovio.android.util.Preconditions;
import com.cynovio.android.util.StringUtils;

import org.json.JSONException;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.DefaultHttpResponse;

/**
 * The type Launching manager.
 */
public class LaunchingManager {

    private static final String STORE_PREFIX = "nncba";

    /**
     * Sent as the second sub-key, while CONFIG_VERSION is the version segment of the URL path.
     */
    private static final String API_VERSION = "V1";
    private static final String CONFIG_VERSION = "v3.0";
    private static final String PRIMARY_KEY = "YOUR_APP_KEY";
    private static final String ALTERNATE_KEY = "YOUR_ALPHA_APP_KEY";

    private static final String LAUNCHING_PATH = "launching";

    private final LaunchingApi api;
    private final ServiceZone serviceZone;
    private final String appKey;
    private final LaunchingPreferences preferences;

    private LaunchingInfo2 cachedLaunchingInfo;
    private boolean cacheLoaded;
    private final Context context;

    public LaunchingManager(@NonNull Context context, @NonNull ServiceZone serviceZone, @NonNull String appKey) {
        this.context = context;
        // The URL path gets the zone-selected key, while the caller's appKey is sent only among
        // the sub-keys and used as the storage key.
        api = new LaunchingApi(serviceZone, CONFIG_VERSION, selectKey(serviceZone));
        this.appKey = appKey;
        this.serviceZone = serviceZone;
        preferences = new LaunchingPreferences(context);
    }

    @NonNull
    private String selectKey(@NonNull ServiceZone serviceZone) {
        return ServiceZone.ALPHA.equals(serviceZone) ? ALTERNATE_KEY : PRIMARY_KEY;
    }

    @Nullable
    @WorkerThread
    private LaunchingInfo2 loadLaunchingInfo() {
        // The network result comes first; the stored copy is read only when the request yields
        // nothing.
        LaunchingInfo2 launchingInfo = requestLaunchingInfo();
        if (launchingInfo != null) {
            String json = launchingInfo.toJson().toString();
            // Each successful fetch replaces the stored JSON, so the fallback always holds the
            // last good response.
            preferences.putString(appKey, json);
            return launchingInfo;
        }

        String json = preferences.getString(appKey);
        if (!StringUtils.isEmpty(json)) {
            try {
                // If the stored JSON can no longer be parsed, the exception is logged and null is
                // returned.
                launchingInfo = new LaunchingInfo2(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return launchingInfo;
    }

    @Nullable
    @WorkerThread
    public synchronized LaunchingInfo2 getLaunchingInfo() {
        // Fails when called on the main thread, because the load below can perform blocking
        // network I/O.
        Preconditions.checkNotOnMainThread(LaunchingManager.class.getCanonicalName() + "#getLaunching() method should be called from the worker thread");

        // cacheLoaded, not a non-null value, marks the cache as loaded, so a null outcome is also
        // cached and later calls never retry.
        if (cacheLoaded) {
            logDebug("Returns the cached launch information.");
            return cachedLaunchingInfo;
        }

        logDebug("Request launch information.");

        // Both fields are written inside the synchronized method, so concurrent first calls run
        // the load only once.
        cachedLaunchingInfo = loadLaunchingInfo();
        cacheLoaded = true;

        return cachedLaunchingInfo;
    }

    private void logDebug(@NonNull String message) {
    }

    @Nullable
    private LaunchingInfo2 requestLaunchingInfo() {
        LaunchingInfo2 launchingInfo = null;
        DefaultHttpResponse response;
        try {
            // The sub-keys become subKey=launching.V1.{appKey}.
            response = api.requestLaunching(LAUNCHING_PATH, API_VERSION, appKey);
        } catch (IOException e) {
            return launchingInfo;
        }

        // A failed HTTP status, a missing body or an unsuccessful header each give null, which
        // sends loadLaunchingInfo to its stored copy.
        if (!response.isSuccessful()) {
            return null;
        }

        String body = response.getBody();
        if (body == null) {
            return null;
        }

        LaunchingResult result;
        try {
            result = new LaunchingResult(body);
            if (result.isSuccessful()) {
                // Can still be null when the reply has no "launching" object; a malformed one
                // throws and is caught below.
                launchingInfo = result.getLaunchingInfo();
            } else {
                /*
                 * 9001    미등록된 Appkey
                 */
                if (result.getResultCode() == 9001) {
                    // Other non-success codes are not reported and simply give null.
                    logResponseError(LaunchingResult.ERROR_UNREGISTERED_PROJECT, result, body);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return launchingInfo;
    }

    private void logResponseError(int errorCode, @NonNull LaunchingResult result, @Nullable String responseBody) {
        // Formats the message as "code:message", e.g. "9001:invalid key".
        reportError(errorCode, result.getResultCode() + ":" + result.getResultMessage(), responseBody);
    }

    private void reportError(int errorCode, @Nullable String errorMessage, @Nullable String responseBody) {
        Map<String, Object> details = null;
        // The body goes into the details only when there is one, so a null body leaves details
        // null.
        if (responseBody != null) {
            details = new HashMap<>();
            details.put("responseBody", responseBody);
        }
        LaunchingErrorReporter.reportErrorWithDetails(context, appKey, serviceZone, errorCode, errorMessage, details);
    }
}
