package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Follows the app's started activities and tells its listeners when the app enters the
 * foreground (the first activity starts) or the background (the last one stops). The app counts
 * as in the foreground until it is registered, since Gamebase is initialized from an activity.
 */
public final class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    public static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    private final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();
    private Application application;
    private int startedActivities;
    private boolean inBackground;
    private Activity initialActivity;

    private LifecycleDispatcher() {
    }

    /** Registers with the application of {@code activity}; a second call with the same application changes nothing. */
    public synchronized void initialize(@NonNull Activity activity) {
        if (application == activity.getApplication()) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(this);
        startedActivities = 1;
        inBackground = false;
        initialActivity = activity;
    }

    public void addListener(@NonNull LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull LifecycleListener listener) {
        listeners.remove(listener);
    }

    public boolean isInBackground() {
        return inBackground;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (activity == initialActivity) {
            initialActivity = null;
            return;
        }
        startedActivities++;
        if (inBackground) {
            inBackground = false;
            for (LifecycleListener listener : listeners) {
                listener.onEnterForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity == initialActivity) {
            initialActivity = null;
        }
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0 && !inBackground) {
            inBackground = true;
            for (LifecycleListener listener : listeners) {
                listener.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity == initialActivity) {
            initialActivity = null;
        }
    }
}
