/*
 * Firebase messaging service that handles incoming messages and token refreshes. An incoming
 * message has its data payload converted to a CynoVioPushMessage, which is dispatched with the
 * sender id. On a new token, the stored app key, service type and zone are read from
 * PushPreferences, and the method stops if any is missing. Otherwise it reuses or rebuilds the
 * PushContext for that app key and runs RegisterTokenFlow. The flow's callback writes an INFO
 * audit entry carrying the previous token.
 */
package com.cynovio.android.push.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.ResultCallback;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushContext;
import com.cynovio.android.push.PushReceiver;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.RegistrationResult;
import com.cynovio.android.push.audit.AuditAction;
import com.cynovio.android.push.audit.AuditLogger;
import com.cynovio.android.push.flow.RegisterTokenFlow;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.logger.LogLevel;

import app.push.PushPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Service class that receives message from FCM(Firebase Cloud Messaging).
 */
public class FirebaseMessageReceiver extends FirebaseMessagingService {
    private static final String logTag = FirebaseMessageReceiver.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessageConverter converter = new RemoteMessageConverter(remoteMessage);

        CynoVioPushMessage message = converter.toPushMessage(this);
        // remoteMessage.getFrom() is passed alongside the converted message so the dispatcher
        // receives the sender id.
        PushReceiver.dispatch(this, message, remoteMessage.getFrom());
    }

    @Override
    public void onNewToken(String token) {
        PushPreferences preferences = PushPreferences.getInstance(this);

        String appKey = preferences.getAppKey();
        String serviceType = preferences.getServiceType();
        ServiceZone zone = preferences.getServiceZone();

        // Without an app key, zone and service type there is nothing to rebuild a PushConfig from,
        // so the refreshed token is not registered here.
        if (TextUtils.isEmpty(appKey) || zone == null || serviceType == null) {
            Logger2.debug(logTag, "It's the first time that you get a token. Or " +
                    "You must initialize the LorroDex by calling LorroDex.initialize(...).");
            return;
        }

        PushContext pushContext = PushContext.findByAppKey(appKey);

        // With no live context for the app key, a config is rebuilt from the stored country and
        // language, and the user id is taken from CynoVioSdk.
        if (pushContext == null) {
            String country = preferences.getCountry();
            String language = preferences.getLanguage();
            PushConfig config = new PushConfig.Builder(this, appKey)
                    .setServiceType(serviceType)
                    .setServiceZone(zone)
                    .setCountry(country)
                    .setLanguage(language)
                    .build();

            pushContext = PushContext.create("FCM", config);
            pushContext.setUserId(CynoVioSdk.getUserId());
        }

        // Read before the flow is executed, so the audit entry carries the token stored at that
        // point.
        final String oldToken = preferences.getToken(this, "FCM");
        // Inside the anonymous callback, this refers to the ResultCallback, so the service is
        // captured here to serve as the Context for AuditLogger.
        final FirebaseMessageReceiver receiver = this;

        RegisterTokenFlow flow = new RegisterTokenFlow(this, pushContext,
                null, new ResultCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable RegistrationResult registrationResult) {
                Map<String, Object> customParam = new HashMap<>();
                customParam.put("oldToken", oldToken);
                // Uses record, not recordIfEnabled, so the token update is logged whatever the
                // debug flag. User id and token fall back to null when there is no registration
                // result.
                AuditLogger.record(receiver, LogLevel.INFO, AuditAction.registerAction, "Update FCM token : " + result.getMessage(),
                        "FCM", registrationResult == null ? null : registrationResult.getUserId(),
                        registrationResult == null ? null : registrationResult.getToken(),
                        customParam, result.getException());
            }
        });

        flow.execute();
    }
}
