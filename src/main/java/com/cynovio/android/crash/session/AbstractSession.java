/*
 * Gives a session a random UUID id exactly once, at the first moment an activity exists. If
 * ActivityTracker already counts one or more activities, the id is made now. Otherwise a one-shot
 * callback makes it when the next activity is created. Subclasses receive the id through
 * onSessionIdCreated before isStarted turns true.
 */
package com.cynovio.android.crash.session;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.application.ActivityTracker;

import java.util.UUID;

public abstract class AbstractSession implements Session {
    private String sessionId;
    private boolean started = false;

    @Override
    public @Nullable
    String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    public void startWhenReady() {
        if (ActivityTracker.getActivityCount() > 0) {
            initSessionId();
        } else {
            // Defer session creation until the first activity is created.
            ActivityTracker.addCallback(new ActivityTracker.ActivityCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, @Nullable Bundle bundle) {
                    // Unregisters itself first so later activity creations don't fire again; the
                    // started check in initSessionId also guards repeated calls.
                    ActivityTracker.removeCallback(this);
                    initSessionId();
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle bundle) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private void initSessionId() {
        if (started) return;
        sessionId = UUID.randomUUID().toString();

        // The subclass hook runs before started is set, so isStarted is still false inside it; if
        // it throws, started stays false and a later call generates a new id.
        onSessionIdCreated(sessionId);

        started = true;
    }

    protected abstract void onSessionIdCreated(@NonNull String sessionId);
}
