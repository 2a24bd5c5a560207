/*
 * Runs background work on one lazily created single-thread executor and keeps per-key last-run
 * timestamps in a private key-value store to limit work to once per local calendar day.
 * isDailyTaskDue compares the day of the stored timestamp with today; runOncePerDay checks it,
 * queues the task and records the time after the task finishes. Because all work shares one
 * thread, tasks run in submission order and a long task delays the rest.
 */
package com.cynovio.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.cynovio.android.util.KeyValueStore;
import com.cynovio.android.util.Preconditions;

/**
 * 백그라운드 실행 및 하루 단위 작업 스케줄링을 위한 내부 유틸리티 클래스.
 */
public class Scheduler {

    private static final String PREFERENCES_NAME = "com.pridalio.ScheduledJob.Preferences";

    private @Nullable KeyValueStore preferences;

    private @Nullable ScheduledExecutorService executor;

    private static class SchedulerHolder {
        private static final Scheduler INSTANCE = new Scheduler();
    }

    public static Scheduler getInstance() {
        return SchedulerHolder.INSTANCE;
    }

    // 인스턴스 생성을 막기 위해 접근권한을 private으로 제한한다.
    private Scheduler() {
    }

    private synchronized @NonNull KeyValueStore getPreferences(@NonNull Context context) {
        if (preferences == null) {
            preferences = new KeyValueStore(context, PREFERENCES_NAME);
        }

        return preferences;
    }

    /**
     * Returns local midnight of the given instant in the default time zone; for example, 23:50 on
     * one day and 00:10 on the next map to different values.
     */
    private static long truncateToDay(long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Returns 0 when the key was never written, which truncates to a 1970 day and so counts as
     * due.
     */
    private long getLastRunTime(@NonNull Context context, @NonNull String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    private synchronized @NonNull ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        Preconditions.checkNotNull(executor, "Background executor cannot be null.");

        return executor;
    }

    private void setLastRunTime(@NonNull Context context, @NonNull String key, long time) {
        getPreferences(context).putLong(key, time);
    }

    /* package */ void runOncePerDay(
        @NonNull final Context context,
        @NonNull final String key,
        @NonNull final Runnable runnable) {

        // Due-ness is checked here on the caller's thread, while the timestamp is written only
        // after the task runs on the executor.
        if (!isDailyTaskDue(context, key)) {
            return;
        }

        getExecutor().execute(
            new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    // Skipped if the task throws, so the day stays due.
                    setLastRunTime(context, key, System.currentTimeMillis());
                }
            }
        );
    }

    /* package */ void runInBackground(@NonNull Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /* package */ void schedulePeriodic(
        @NonNull Runnable runnable,
        int initialDelay,
        int delay,
        @NonNull TimeUnit timeUnit) {

        // Shares the single thread with all other tasks, so each run waits for work queued ahead
        // of it.
        getExecutor().scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
    }

    /* package */ boolean isDailyTaskDue(@NonNull Context context, @NonNull String key) {
        // Any change of day, forward or backward, makes the task due; within the same local day
        // the result stays false.
        return truncateToDay(getLastRunTime(context, key)) != truncateToDay(System.currentTimeMillis());
    }

}
