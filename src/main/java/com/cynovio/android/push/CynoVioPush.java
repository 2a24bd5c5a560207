package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.push.concurrent.PushExecutors;
import com.cynovio.android.push.flow.PushFlow;
import com.cynovio.android.push.flow.RegisterTokenFlow;
import com.cynovio.android.push.flow.SyncTokenFlow;
import com.cynovio.android.push.flow.UnregisterTokenFlow;
import com.cynovio.android.push.flow.UserTagFlow;
import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.listener.PushListenerRegistry;
import com.cynovio.android.push.listener.ReceiveMessageListener;

import java.util.Set;

/**
 * Entry point of the push SDK: initialize it with a push type and a {@link PushConfig}, then
 * register, query and unregister the device token. Results are delivered on the main thread.
 */
public final class CynoVioPush {
    private static final String TAG = "CynoVioPush";

    @Nullable
    private static volatile PushContext pushContext;

    private CynoVioPush() {
    }

    /**
     * Sets up the SDK for the push type ("FCM") and configuration. Calling it again replaces the
     * previous setup.
     */
    public static synchronized void initialize(@NonNull String pushType, @NonNull PushConfig config) {
        Logger2.debug(TAG, "initialize(" + pushType + ", " + config + ")");
        CynoVioSdk.initialize(config.getContext());
        PushContext created = PushContext.create(pushType, config);
        created.setUserId(CynoVioSdk.getUserId());
        pushContext = created;
    }

    public static boolean isInitialized() {
        return pushContext != null;
    }

    /**
     * Registers the provider's token with the agreements given. A null state keeps the agreements
     * already registered or stored.
     */
    public static void registerToken(@NonNull Context context, @Nullable final PushState pushState,
                                     @NonNull final ResultCallback callback) {
        final PushContext current = currentContext();
        if (current == null) {
            callback.onResult(notInitialized(), null);
            return;
        }

        current.setUserId(CynoVioSdk.getUserId());
        execute(new RegisterTokenFlow(context, current, pushState, new ResultCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable RegistrationResult registrationResult) {
                if (result.isSuccess() && registrationResult != null) {
                    current.setPushState(registrationResult.getPushState());
                }
                callback.onResult(result, registrationResult);
            }
        }));
    }

    /**
     * Queries what the server holds for the registered token.
     */
    public static void queryTokenInfo(@NonNull Context context, @NonNull ResultCallback callback) {
        PushContext current = currentContext();
        if (current == null) {
            callback.onResult(notInitialized(), null);
            return;
        }

        current.setUserId(CynoVioSdk.getUserId());
        execute(new SyncTokenFlow(context, current, callback));
    }

    /**
     * Unregisters the token; the callback gets the unregistered token.
     */
    public static void unregisterToken(@NonNull Context context, @NonNull UnregisterCallback callback) {
        PushContext current = currentContext();
        if (current == null) {
            callback.onResult(notInitialized(), null);
            return;
        }

        execute(new UnregisterTokenFlow(context, current, callback));
    }

    /**
     * Runs a user tag action ("GET", "SET", "ADD", "REMOVE", "REMOVE_ALL") for the current user.
     */
    public static void requestUserTags(@NonNull Context context, @NonNull String action,
                                       @Nullable Set<String> tags, @NonNull TagCallback callback) {
        PushContext current = currentContext();
        if (current == null) {
            callback.onResult(notInitialized(), null);
            return;
        }

        current.setUserId(CynoVioSdk.getUserId());
        execute(new UserTagFlow(context, current, action, tags, callback));
    }

    /**
     * Sets the listener told about every received message, with whether the app was in the
     * foreground. Null removes it.
     */
    public static void setOnReceiveMessageListener(@Nullable ReceiveMessageListener listener) {
        PushListenerRegistry.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE, listener);
    }

    @Nullable
    private static PushContext currentContext() {
        return pushContext;
    }

    @NonNull
    private static PushResult notInitialized() {
        return new PushResult(100, "CynoVioPush has never been initialized.");
    }

    private static void execute(@NonNull final PushFlow flow) {
        PushExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                flow.execute();
            }
        });
    }
}
