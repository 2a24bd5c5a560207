/*
 * Keeps the current launching info in memory, refreshes it through LaunchingClient, and hands a
 * LaunchingScheduler the same client with this object registered as its status listener. start
 * fetches the full info when none is cached, or otherwise only the status, and in both cases
 * starts the scheduler before answering the caller. Each successful status check stamps
 * lastUpdateTime. When the new status code differs from the cached one, a full refresh follows,
 * and after it the outside status listener is notified. isExpired is true when nothing is cached
 * or the last fetch or status check is older than expiryMillis.
 */
package com.pridalio.android.gamebase.launchingmanager;

import com.pridalio.android.gamebase.launching.listener.LaunchingInfoListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.LaunchingScheduler;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

public class LaunchingManager implements LaunchingStatusUpdateListener {

    private static final String TAG = "LaunchingManager";

    private final LaunchingScheduler scheduler;
    private final LaunchingClient client = new LaunchingClient();
    /**
     * Maximum age in milliseconds of the cached info, measured from lastUpdateTime.
     */
    private final long expiryMillis;

    private final LaunchingStatusUpdateListener listener;
    private final LaunchingInfoListener infoListener;

    private LaunchingInfo launchingInfo;

    /**
     * Set by each successful info fetch or status check. invalidate resets it to 0, which makes
     * the elapsed time equal to the whole epoch clock, so isExpired turns true unless expiryMillis
     * is even larger.
     */
    private long lastUpdateTime = 0L;

    public LaunchingManager(final long durationMillis,
                            final long expiryMillis,
                            @NonNull final LaunchingStatusUpdateListener listener,
                            @NonNull final LaunchingInfoListener infoListener) {
        // The scheduler receives the same client, so its requests use the session given to
        // setSession. Registering this object routes each status the scheduler reports to
        // onUpdate.
        this.scheduler = new LaunchingScheduler(client, durationMillis);
        this.scheduler.setStatusUpdateListener(this);
        this.expiryMillis = expiryMillis;
        this.listener = listener;
        this.infoListener = infoListener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d(TAG, "finalize()");
    }

    public void setSession(LaunchingSession session) {
        client.setSession(session);
    }

    /**
     * Example: with expiryMillis 60000 and the last update 61000 ms ago, 61000 > 60000, so the
     * info is expired. At exactly 60000 ms it is not yet expired.
     */
    public boolean isExpired() {
        if (launchingInfo == null) {
            return true;
        }
        return (System.currentTimeMillis() - lastUpdateTime) > expiryMillis;
    }

    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    @Override
    public void onUpdate(LaunchingStatus launchingStatus) {
        // Statuses that arrive before any info is cached are dropped, because
        // handleLaunchingStatus compares against the cached status code.
        if (launchingInfo == null) {
            return;
        }

        handleLaunchingStatus(launchingStatus);
    }

    /**
     * Keeps the cached info but forces isExpired to report true until the next successful fetch or
     * status check.
     */
    public void invalidate() {
        lastUpdateTime = 0L;
    }

    public void updateLaunchingInfo(@Nullable GamebaseDataCallback<LaunchingInfo> dataCallback) {
        Logger.d(TAG, "updateLaunchingInfo()");

        client.requestGetLaunching((data, error) -> {
            handleLaunchingInfo(dataCallback, data, error);
        });
    }

    public void start(@Nullable final GamebaseDataCallback<LaunchingInfo> dataCallback) {
        Logger.d(TAG, "start()");

        // Wrapping the caller's callback makes both branches start the scheduler before the caller
        // is answered.
        GamebaseDataCallback<LaunchingInfo> innerCallback = (data, error) -> {
            notifyCallback(dataCallback, data, error);
        };

        if (launchingInfo == null) {
            updateLaunchingInfo(innerCallback);
        } else {
            // With info already cached, only the status is checked. The caller is then answered
            // with the cached info, not with the status.
            getLaunchingStatus((status, error) -> {
                notifyCachedInfo(innerCallback, status, error);
            });
        }
    }

    public void stop() {
        Logger.d(TAG, "stop()");
        scheduler.stopSchedule();
    }

    public void getLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> dataCallback) {
        Logger.d(TAG, "requestGetLaunchingStatus()");

        client.requestGetLaunchingStatus((data, error) -> {
            onStatusFetched(dataCallback, data, error);
        });
    }

    /**
     * The status error, if any, is passed along with the cached info. A refresh triggered by a
     * changed status runs separately and may finish after this answer.
     */
    private void notifyCachedInfo(
        @Nullable GamebaseDataCallback<LaunchingInfo> callback,
        LaunchingStatus launchingStatus,
        GamebaseException exception
    ) {
        callback.onCallback(launchingInfo, exception);
    }

    private void notifyCallback(
            @Nullable GamebaseDataCallback<LaunchingInfo> dataCallback,
            LaunchingInfo data,
            GamebaseException error
    ) {
        scheduler.startSchedule();
        if (dataCallback != null) {
            dataCallback.onCallback(data, error);
        }
    }

    /**
     * Only a successfully fetched status is applied. The callback receives the status and error
     * either way.
     */
    private void onStatusFetched(
            @Nullable GamebaseDataCallback<LaunchingStatus> callback,
            LaunchingStatus status,
            GamebaseException exception
    ) {
        if (exception == null) {
            handleLaunchingStatus(status);
        }

        if (callback != null) {
            callback.onCallback(status, exception);
        }
    }

    /**
     * Only successfully fetched info replaces the cache. The callback receives the data and error
     * either way.
     */
    private void handleLaunchingInfo(
            @Nullable GamebaseDataCallback<LaunchingInfo> callback,
            LaunchingInfo data,
            GamebaseException exception
    ) {
        if (exception == null) {
            applyLaunchingInfo(data);
        }

        if (callback != null) {
            callback.onCallback(data, exception);
        }
    }

    private void applyLaunchingInfo(@NonNull LaunchingInfo info) {
        Logger.d(TAG, "onUpdateLaunchingInfo()");

        launchingInfo = info;
        lastUpdateTime = System.currentTimeMillis();

        if (infoListener != null) {
            infoListener.onLaunchingInfoUpdate(info);
        }
    }

    /**
     * Expects launchingInfo to be cached, since its status code is read for the comparison.
     */
    private void handleLaunchingStatus(@NonNull LaunchingStatus launchingStatus) {
        Logger.d(TAG, "onGetLaunchingStatus()");

        final int prevStatusCode = launchingInfo.getStatus().getCode();

        // Any successful status check counts as fresh even when the code has not changed, which
        // postpones expiry.
        lastUpdateTime = System.currentTimeMillis();

        // Refresh the launching info only when the status code has changed
        if (prevStatusCode != launchingStatus.getCode()) {
            // Example: a cached code of 1 and a new code of 2 trigger a full fetch. Equal codes do
            // not, and the listener is then not called.
            updateLaunchingInfo((data, error) -> {
                notifyStatusUpdate(launchingStatus, data, error);
            });
        }
    }

    /**
     * Tells the outside listener the new status once the refresh completes, whether it succeeded
     * or failed. The fetched data and error are not forwarded.
     */
    private void notifyStatusUpdate(
            LaunchingStatus launchingStatus,
            LaunchingInfo data,
            GamebaseException error
    ) {
        listener.onUpdate(launchingStatus);
    }
}
