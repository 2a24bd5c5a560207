package com.cynovio.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the application's live activities (created and not yet destroyed) and passes every
 * activity lifecycle event on to the added callbacks.
 */
public final class ActivityTracker {

    /**
     * Same events as Application.ActivityLifecycleCallbacks.
     */
    public interface ActivityCallbacks extends Application.ActivityLifecycleCallbacks {
    }

    private static final List<ActivityCallbacks> callbacks = new CopyOnWriteArrayList<>();

    private static int activityCount;

    @Nullable
    private static Application registeredApplication;

    private ActivityTracker() {
    }

    /**
     * Starts tracking; repeat calls for the same application do nothing.
     */
    public static synchronized void register(@NonNull Application application) {
        if (registeredApplication == application) {
            return;
        }
        registeredApplication = application;
        application.registerActivityLifecycleCallbacks(new Dispatcher());
    }

    public static synchronized int getActivityCount() {
        return activityCount;
    }

    public static void addCallback(@NonNull ActivityCallbacks callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(@NonNull ActivityCallbacks callback) {
        callbacks.remove(callback);
    }

    private static final class Dispatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            synchronized (ActivityTracker.class) {
                activityCount++;
            }
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            synchronized (ActivityTracker.class) {
                if (activityCount > 0) {
                    activityCount--;
                }
            }
            for (ActivityCallbacks callback : callbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    }
}
