/*
 * Keeps one process-wide launching controller that owns a LaunchingManager, built by initialize
 * and started by startLaunching. A launch result goes through listener notification and, on
 * failure, an update popup; on success it goes through a notice, then a status popup, and only
 * then reaches the caller's callback. The controller also acts as the manager's session, supplying
 * user id, session token and last notice check time. It receives status and info updates, which it
 * fans out to registered listeners and the observer dispatcher. Going to the background stops the
 * manager, and returning to the foreground or an auth update with a user id restarts it.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.launching.listener.LaunchingFailureListener;
import com.pridalio.android.gamebase.launching.listener.LaunchingInfoListener;
import com.pridalio.android.gamebase.launching.listener.LaunchingListener;

import com.pridalio.android.gamebase.event.AnalyticsEventHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launchingmanager.LaunchingManager;
import com.pridalio.android.gamebase.launchingmanager.LaunchingSession;
import com.pridalio.android.gamebase.dispatcher.ObserverDispatcher;
import com.pridalio.android.gamebase.observer.ObserverData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.pridalio.android.gamebase.launching.ui.NoticeManager;

final class LaunchingController implements LaunchingSession, LaunchingStatusUpdateListener,
    LaunchingInfoListener, AnalyticsEventHandler, LifecycleListener {
    private static final String TAG = "GamebaseLaunching";

    /**
     * A copy-on-write set, so the notify loops can iterate while listeners are added or cleared,
     * and a listener added twice is kept once.
     */
    @NonNull
    private Set<LaunchingListener> listeners = new CopyOnWriteArraySet<>();

    @NonNull
    private final LaunchingStatusPopup statusPopup = new LaunchingStatusPopup();

    @NonNull
    private final NoticeManager noticeManager = new NoticeManager();

    /**
     * Mirrors the persisted preference value; it is 0 when nothing was ever saved.
     */
    private long lastNoticeCheckTime;
    /**
     * When false, both the update popup and the status popup are skipped and their callbacks run
     * at once.
     */
    private boolean active;

    /**
     * Null until initialize runs; startLaunching, the lifecycle callbacks and
     * requestLaunchingStatusIfNeedUpdate use it directly, so initialize must come first.
     */
    @Nullable
    private LaunchingManager launchingManager;

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        @NonNull
        private static final LaunchingController INSTANCE = new LaunchingController();
    }

    private LaunchingController() {
        // Reads the persisted value so the last notice time survives a process restart.
        lastNoticeCheckTime = loadLastNoticeCheckTime();
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Updates the field and the preference together, so the session value and the next process
     * start agree.
     */
    private void setLastNoticeCheckTime(long lastNoticeCheckTime) {
        this.lastNoticeCheckTime = lastNoticeCheckTime;
        saveLastNoticeCheckTime(lastNoticeCheckTime);
    }

    @NonNull
    public static LaunchingController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean isActive() {
        return this.active;
    }

    private long loadLastNoticeCheckTime() {
        return PreferencesUtil.getLong("launching_last_checked_notice_time", 0L);
    }

    private void saveLastNoticeCheckTime(long lastNoticeCheckTime) {
        PreferencesUtil.putLong("launching_last_checked_notice_time", lastNoticeCheckTime);
    }

    void initialize(boolean active) {
        Logger.d(TAG, "initialize()");

        // Stops any previous manager before replacing it, so a repeated initialize does not leave
        // the old one running.
        stopLaunchingManager();

        // Passes this controller twice as constructor arguments, then also registers it as the
        // session on the next line.
        launchingManager = new LaunchingManager(120_000L, 30_000L, this, this);
        launchingManager.setSession(this);
        setActive(active);
    }

    /**
     * Listeners are kept; only the manager and the lifecycle registration are dropped.
     */
    public void release() {
        stopLaunchingManager();
        LifecycleDispatcher.INSTANCE.removeListener(this);
    }

    @Nullable
    LaunchingInfo getLaunchingInfo() {
        // A null manager means initialize was not called; the message blames launching alone when
        // the core is already initialized, otherwise the whole SDK.
        if (launchingManager == null) {
            String reason = GamebaseCore.getInstance().isInitialized() ?
                "The GamebaseLaunching must be initialized before calling getLaunchingInfo"
                : "The Gamebase SDK must be initialized before calling getLaunchingInfo";

            Logger.e(TAG, reason);
            return null;
        }

        return launchingManager.getLaunchingInfo();
    }

    @Nullable
    LaunchingStatus getLaunchingStatus() {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        return launchingInfo != null ? launchingInfo.getStatus() : null;
    }

    int getStatusCode() {
        LaunchingStatus launchingStatus = getLaunchingStatus();
        // Yields 0 whenever launching info is unavailable, so callers cannot tell "no info" from a
        // real code of 0.
        return launchingStatus != null ? launchingStatus.getCode() : 0;
    }

    /**
     * Unlike the getters above, this throws instead of returning a default; the comparison ignores
     * case, so "sandbox" also counts.
     */
    boolean isSandbox() {
        LaunchingInfo launchingInfo = getLaunchingInfo();
        if (launchingInfo == null) {
            throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
        }

        return "SANDBOX".equalsIgnoreCase(launchingInfo.getAppTypeCode());
    }

    /**
     * Null is silently ignored.
     */
    void addListener(@Nullable LaunchingListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    void clearListeners() {
        listeners.clear();
    }

    void startLaunching(@NonNull Activity activity, @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "startLaunching()");

      // Wraps the caller's callback so a null callback is skipped and an exception thrown from it
      // is caught and reported.
      GamebaseDataCallback<LaunchingInfo> killSwitchCallback = (result, error) -> invokeCallbackSafely(callback, result, error);
      launchingManager.start((result, error) -> handleLaunchingResult(activity, killSwitchCallback, result, error));
    }

    private void handleLaunchingResult(
        @NonNull Activity activity, @NonNull GamebaseDataCallback callback,
        @Nullable LaunchingInfo launchingInfo, @Nullable GamebaseException error
    ) {
    // Any exception here, such as isSandbox throwing when info vanished mid-initialize, releases
    // the controller and reports UNKNOWN_ERROR through the callback.
    try {
      if (error != null) {
        // On failure, listeners hear first, then an update popup may show, and the callback gets
        // the original info and error after it closes.
        notifyLaunchingFailed(error);
        showUpdatePopupIfRequired(activity, error, () -> notifyCallback(callback, launchingInfo, error));
        return;
      }

      // Lifecycle registration happens only after a successful launch, so background stop and
      // foreground restart apply from then on.
      LifecycleDispatcher.INSTANCE.addListener(this);

      if (isSandbox()) {
        // Sandbox environment, show toast
        SimpleToast.showToast(activity, "Sandbox environment...", Toast.LENGTH_SHORT);
      }

      // The order is notice, then status popup, then the callback with the info.
      showNoticeThen(activity, launchingInfo, () -> showPopupThenCallback(activity, launchingInfo, callback));
    } catch (Exception e) {
      release();
      e.printStackTrace();
      String errorMessage = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\nThis problem can be occurred when Gamebase.initialize() is canceled midway.", e.getMessage());
      Logger.w(TAG, errorMessage);
      GamebaseException exception = new GamebaseException("com.pridalio.android.gamebase.GamebaseLaunching", GamebaseError.UNKNOWN_ERROR, errorMessage, e);
      // Here callback is the wrapper from startLaunching, so an exception thrown by the user's
      // code is caught there rather than here.
      callback.onCallback(null, exception);
    }
  }

    private static void notifyCallback(GamebaseDataCallback callback, LaunchingInfo info, GamebaseException exception) {
        callback.onCallback(info, exception);
    }

    private void showUpdatePopupIfRequired(
        @NonNull final Activity activity, @NonNull GamebaseException error, @NonNull LaunchingStatusPopup.PopupCallback callback
    ) {
        UpdateInfo updateInfo = UpdateInfo.from(error);
        // When no update info is derived or the controller is inactive, the callback runs
        // immediately with no popup.
        if (updateInfo != null && isActive()) {
            statusPopup.showUpdateRequiredPopup(activity, updateInfo,
                LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION, callback);
        } else {
            callback.onAction();
        }
    }

    private void showStatusPopup(
        @NonNull final Activity activity, @NonNull final LaunchingInfo launchingInfo,
        @NonNull final LaunchingStatusPopup.PopupCallback callback
    ) {
        Logger.d(TAG, "showLaunchingStatusPopup()");

        if (!isActive()) {
            // By the initialize option, the flow in which the popup is displayed.
            callback.onAction();
            return;
        }

        // Closing the popup goes through onStatusPopupClosed, which re-checks the status before
        // continuing.
        this.statusPopup.showStatusPopup(activity, launchingInfo, () -> this.onStatusPopupClosed(activity, callback));
    }

    private void showNoticeThen(
        @NonNull Activity activity, @NonNull LaunchingInfo info, @Nullable NoticeManager.NoticeCallback callback
    ) {
        // Don't show anything if no notice.
        if (!info.hasNoticeInfo()) {
          if (callback != null) {
            callback.onComplete();
          }
          return;
        }

        // Stamped before the notice is shown, so it records when the notice was presented, not
        // when it was dismissed.
        setLastNoticeCheckTime(System.currentTimeMillis());
        noticeManager.showNotice(activity, info.getNoticeInfo(), callback);
    }

    private void onStatusPopupClosed(Activity activity, LaunchingStatusPopup.PopupCallback callback) {
        Logger.v(TAG, "Launching status popup closed.");

        // Re-reads the latest info because the status may have changed while the popup was open.
        // If it is still not normal, the popup is posted again on the main looper. The caller's
        // callback still runs right away, and each later close repeats this check until the status
        // is normal.
        LaunchingInfo newInfo = launchingManager.getLaunchingInfo();
        if (!GamebaseCore.isNormalStatus(newInfo.getStatus().getCode())) {
            // Show the status popup again on the main thread.
            new Handler(Looper.getMainLooper()).post(
                () -> showPopupOnly(activity, newInfo)
            );
        }
        callback.onAction();
    }

    private void showPopupOnly(Activity activity, LaunchingInfo info) {
        // The no-op callback means closing a re-shown popup only triggers the status re-check.
        showStatusPopup(activity, info, LaunchingController::doNothing);
    }

    private void showPopupThenCallback(Activity activity, LaunchingInfo launchingInfo, GamebaseDataCallback callback) {
        showStatusPopup(activity, launchingInfo, () -> notifyLaunchingInfo(callback, launchingInfo));
    }

    private static void doNothing() {}

    private static void notifyLaunchingInfo(GamebaseDataCallback callback, LaunchingInfo launchingInfo) {
        callback.onCallback(launchingInfo, null);
    }

    /**
     * If the user callback throws, the controller is released and the same callback is called
     * again with null info and UNKNOWN_ERROR; an exception from that second call is not caught.
     */
    private void invokeCallbackSafely(GamebaseDataCallback callback, LaunchingInfo launchingInfo, GamebaseException error) {
        if (callback != null) {
            try {
                callback.onCallback(launchingInfo, error);
            } catch (Exception e) {
                release();
                e.printStackTrace();
                String errorMessage = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\nThis problem can be occurred when Gamebase.initialize() is canceled midway.\nOr, an exception may have occurred in a user callback.", e.getMessage());
                Logger.w(TAG, errorMessage);
                GamebaseException exception = new GamebaseException("com.pridalio.android.gamebase.GamebaseLaunching", GamebaseError.UNKNOWN_ERROR, errorMessage, e);
                callback.onCallback(null, exception);
            }
        }
    }

    void requestLaunchingStatusIfNeedUpdate(@Nullable GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "requestGetLaunchingStatusIfNeedUpdate()");

        // While data is not expired, the cached status, which may be null, is returned without
        // asking the manager to fetch.
        if (!launchingManager.isExpired()) {
            if (callback != null) {
                LaunchingStatus launchingStatus = getLaunchingStatus();
                callback.onCallback(launchingStatus, null);
            }

            return;
        }

        launchingManager.getLaunchingStatus(callback);
    }

    private void notifyLaunchingFailed(@NonNull GamebaseException error) {
        for (final LaunchingListener listener : listeners) {
            try {
                // Only listeners that are also LaunchingFailureListener receive failures, and each
                // has its own try so one throwing listener does not stop the rest.
                if (listener instanceof LaunchingFailureListener) {
                    ((LaunchingFailureListener) listener).onGetLaunchingFailed(error);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Exception occur when Gamebase is on looping for notifying launching fail event.");
                Logger.w(TAG, e.getMessage());
            }
        }
    }

    void stopLaunchingManager() {
        if (launchingManager != null) {
            launchingManager.stop();
        }
    }

  @Override
  public void onEnterForeground() {
    Logger.d(TAG, "onEnterForeground()");

    // Restarts with no result callback; updates then arrive only through the listener methods.
    launchingManager.start(null);
  }

    @Override
    public void onEnterBackground() {
        Logger.d(TAG, "onEnterBackground()");

        stopLaunchingManager();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the status popup and the notice manager.
        statusPopup.onActivityResult(requestCode, resultCode, data);
        noticeManager.handleActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public String getUserId() {
        return GamebaseAuth.INSTANCE.getUserId();
    }

    @Nullable
    @Override
    public String getSessionToken() {
        return GamebaseAuth.INSTANCE.getSessionToken();
    }

    @Override
    public long getLastCheckedNoticeTime() {
        return lastNoticeCheckTime;
    }

    @Override
    public void onAuthTokenUpdate(@NonNull AuthToken authToken, @Nullable String previousAccessToken, @Nullable String previousRefreshToken) {
        Logger.d(TAG, "onAuthTokenUpdate()");

        // Restarts, stop then start, only when the new token carries a non-empty user id; a token
        // without one leaves the manager running as is.
        if (!StringUtil.isNullOrEmpty(authToken.getUserId())) {
            stopLaunchingManager();
            launchingManager.start(null);
        }
    }

  @Override
  public void onUpdate(LaunchingStatus newStatus) {
    Logger.d(TAG, "onChangedLaunchingStatus()");

    // Republishes the status code and message to observers under the "launching" type.
    ObserverData data = new ObserverData.ObserverDataBuilder("launching")
        .setCode(newStatus.getCode())
        .setMessage(newStatus.getMessage())
        .build();

    ObserverDispatcher.INSTANCE.notifyObserverData(data);
  }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        notifyLaunchingInfoUpdated(launchingInfo);
    }

    private void notifyLaunchingInfoUpdated(@NonNull LaunchingInfo launchingInfo) {
        for (final LaunchingListener listener : listeners) {
            try {
                // Only listeners that are also LaunchingInfoListener are told, each guarded so one
                // exception does not stop the loop.
                if (listener instanceof LaunchingInfoListener) {
                    ((LaunchingInfoListener)listener).onLaunchingInfoUpdate(launchingInfo);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Exception occur when Gamebase is on looping for notifying launchingInfo update event.");
                Logger.w(TAG, e.getMessage());
            }
        }
    }
}
