/*
 * Holds process-wide SDK state: the application context, identifiers for device, installation,
 * process instance, session and user, the project id and service zones read from manifest
 * meta-data, and an optional CoreProcessor. initialize must run first: it stores the context,
 * reads meta-data, builds the processor only when a project id is present, and then starts
 * activity tracking, whose first session start activates the processor. Device and installation
 * identifiers are cached in memory and persisted in a private key-value store so later processes
 * reuse them, while instance and session identifiers live only in memory. Synchronized methods
 * guard the identifiers, and the user id has its own lock.
 */
package com.cynovio.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.application.ActivityTracker;
import com.cynovio.android.indicator.IndicatorCollector;
import com.cynovio.android.launching.LaunchingManager;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import com.cynovio.android.device.DeviceIdentifiers;
import com.cynovio.android.util.KeyValueStore;
import com.cynovio.android.util.StringUtils;

/**
 * SDK 전체에서 사용되는 전역 설정 및 정보를 관리하는 클래스.
 */
public class CynoVioCore {

    private static final String TAG = "CynoVioCore";

    private static final String PROJECT_ID_KEY = "com.pridalio.sdk.ToastProjectId";

    private static final String LAUNCHING_ZONE_KEY = "com.pridalio.sdk.launching.ServiceZone";

    private static final String COLLECTOR_ZONE_KEY = "com.pridalio.sdk.indicator.collector.ServiceZone";

    private static final String PREFERENCES_NAME = "com.pridalio.ToastCore.Preferences";

    private static final String INSTALLATION_ID_KEY = "com.pridalio.InstallationId";

    private static final String DEVICE_ID_KEY = "com.pridalio.DeviceId";

    public static final String USER_ID_CHANGED_ACTION = "com.cynovio.core.USER_ID_CHANGED";

    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class CoreHolder {
        private static final CynoVioCore INSTANCE = new CynoVioCore();
    }

    /**
     * Null before initialize or when meta-data gave no project id; policy calls are then ignored
     * and session start skips activation.
     */
    private @Nullable CoreProcessor processor;

    private @Nullable Context appContext;

    private @Nullable KeyValueStore preferences;

    private @Nullable String projectId;

    private @Nullable String installationId;

    /**
     * Created on first request and kept for the life of the process.
     */
    private @Nullable String instanceId;

    /**
     * Replaced with a new random UUID each time startSession runs; null before the first session.
     */
    private @Nullable String sessionId;

    private @Nullable String deviceId;

    private @Nullable String userId;

    /**
     * A separate monitor for userId, so user-id reads and writes don't wait on the synchronized
     * identifier methods.
     */
    private final Object lock = new Object();

    /**
     * Defaults kept when meta-data is missing or names an unknown zone.
     */
    private @NonNull ServiceZone launchingZone = ServiceZone.REAL;

    private @NonNull ServiceZone collectorZone = ServiceZone.REAL;

    // 인스턴스 생성을 불가능하게 하기 위해 private으로 선언;
    private CynoVioCore() {
    }

    /**
     * Starts a session now if an activity already exists; otherwise it waits for the first
     * onActivityCreated, then unregisters the callback so it fires only once.
     */
    private void setupActivityTracking(Application application) {
        ActivityTracker.register(application);

        if (ActivityTracker.getActivityCount() > 0) {
            startSession();
        } else {
            ActivityTracker.addCallback(new ActivityTracker.ActivityCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
                    ActivityTracker.removeCallback(this);
                    startSession();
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
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Creates the store once on first use; later calls ignore the context argument.
     */
    private synchronized @NonNull KeyValueStore getPreferences(@NonNull Context context) {
        if (preferences == null) {
            preferences = new KeyValueStore(context, PREFERENCES_NAME);
        }

        return preferences;
    }

    public static CynoVioCore getInstance() {
        return CoreHolder.INSTANCE;
    }

    /**
     * Missing package info or meta-data leaves the defaults in place, and values that are not
     * strings are ignored.
     */
    private void loadMetaData(@NonNull Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();

        ApplicationInfo appInfo;

        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if (appInfo == null || appInfo.metaData == null) {
            return;
        }

        final Object projectId = appInfo.metaData.get(PROJECT_ID_KEY);
        if (projectId instanceof String) {
            this.projectId = (String) projectId;
        }

        final Object launchingZone = appInfo.metaData.get(LAUNCHING_ZONE_KEY);
        final Object collectorZone = appInfo.metaData.get(COLLECTOR_ZONE_KEY);

        if (launchingZone instanceof String) {
            // Zone names are matched case-insensitively, so "alpha" gives ALPHA, and an unknown
            // name falls back to REAL.
            this.launchingZone = ServiceZone.findOrDefault((String) launchingZone, ServiceZone.REAL);
        }

        if (collectorZone instanceof String) {
            this.collectorZone = ServiceZone.findOrDefault((String) collectorZone, ServiceZone.REAL);
        }
    }

    /**
     * Runs on the thread that delivers the activity callback or that called initialize; activation
     * itself only queues background work.
     */
    private void startSession() {
        this.sessionId = generateUuid();

        if (this.processor != null) {
            this.processor.activate();
        }
    }

    private static @NonNull String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 세션 식별자를 반환한다.
     *
     * @return 세션 식별자.
     */
    public @Nullable String getSessionId() {
        return sessionId;
    }

    /**
     * 단말기(device) 식별자를 반환한다.
     * <p>
     * 저장된 식별자가 없으면 단말기 식별 정보로부터 UUID를 생성하고, 이를 생성할 수 없는 경우 임의의 UUID를 사용한다.
     *
     * @param context 애플리케이션의 Context 객체.
     * @return 단말기를 식별하는 UUID 문자열.
     */
    public synchronized @NonNull String getDeviceId(@NonNull Context context) {
        // Lookup order is the memory cache, then the stored value, then a name-based UUID derived
        // from the Android ID, then a random UUID. The result is stored, so later processes reuse
        // it.
        if (deviceId == null) {
            final KeyValueStore preferences = getPreferences(context);
            deviceId = preferences.getString(DEVICE_ID_KEY);

            if (deviceId == null) {
                final String identifier = DeviceIdentifiers.getAndroidId(context);

                UUID uuid = null;

                if (!TextUtils.isEmpty(identifier)) {
                    try {
                        // nameUUIDFromBytes is deterministic, so the same Android ID yields the
                        // same device id even after the store is cleared.
                        uuid = UUID.nameUUIDFromBytes(identifier.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Falls back to a random UUID when the Android ID is empty or encoding failed.
                deviceId = uuid == null ? generateUuid() : uuid.toString();
                preferences.putString(DEVICE_ID_KEY, deviceId);
            }
        }

        return deviceId;
    }

    /**
     * 애플리케이션에서 사용하는 사용자 식별자를 설정한다.
     *
     * @param userId 사용자 식별자.
     */
    public void setUserId(@Nullable String userId) {
        synchronized (lock) {
            // TextUtils.equals treats two nulls as equal, so repeating the same value, including
            // null, sends no broadcast.
            if (TextUtils.equals(this.userId, userId)) {
                return;
            }

            this.userId = userId;

            final Intent intent = new Intent(USER_ID_CHANGED_ACTION);
            // userId is already assigned at this point. Before initialization the value is
            // therefore kept, while getContext throws and no broadcast goes out.
            LocalBroadcast.getInstance(getContext()).send(intent);
        }
    }

    /**
     * 별도의 external config 설정 없이, META-DATA에 project id를 명시한 경우 자동 동작에 대한 정책 설정.
     * @param optionalPolicies policy list
     */
    /* package */ void setPolicies(@Nullable List<String> optionalPolicies) {
        // Ignored when no processor exists, that is, before initialize or without a project id.
        if (processor != null) {
            processor.setOptionalPolicies(optionalPolicies);
        }
    }

    /**
     * 애플리케이션 Context를 반환한다.
     * <p/>
     * 애플리케이션 Context를 사용할 수 없으면 예외가 발생한다.
     *
     * @return 애플리케이션 Context.
     */
    public @NonNull Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }

        return appContext;
    }

    /**
     * 애플리케이션 설치 식별자를 반환한다.
     * <p>
     * 저장된 식별자가 없으면 새로 생성하여 저장한다.
     *
     * @param context 애플리케이션의 Context 객체.
     * @return 애플리케이션 설치 식별자
     */
    public synchronized @NonNull String getInstallationId(@NonNull Context context) {
        if (installationId == null) {
            final KeyValueStore preferences = getPreferences(context);

            // The random UUID is generated before the lookup and used only when nothing is stored;
            // writing it back persists a newly generated id.
            installationId = preferences.getString(INSTALLATION_ID_KEY, generateUuid());

            preferences.putString(INSTALLATION_ID_KEY, installationId);
        }

        return installationId;
    }

    /**
     * 프로세스 실행 중 생성한 식별자를 반환한다.
     * <p>
     * 프로세스별로 인스턴스 식별자를 저장하고 반환한다.
     *
     * @return 인스턴스 식별자.
     */
    public synchronized @NonNull String getInstanceId() {
        // Created lazily and never persisted, so each process gets a new value.
        if (instanceId == null) {
            instanceId = generateUuid();
        }

        return instanceId;
    }

    /* package */ void initialize(@NonNull Context context) {
        // The application context outlives any activity passed in; it is cast to Application below
        // for lifecycle registration.
        appContext = context.getApplicationContext();

        Application application = (Application)appContext;
        // Meta-data must be read before the processor is built, since its project id and zones are
        // passed to the constructors.
        loadMetaData(context);

        // An empty or missing project id leaves processor null, so no launch requests or indicator
        // sends happen.
        if (!StringUtils.isEmpty(projectId)) {
            processor = new CoreProcessor(
                context,
                new LaunchingManager(context, launchingZone, projectId),
                new IndicatorCollector(context, collectorZone));
        }
        // After the processor is set up, as a session that starts at once activates it.
        setupActivityTracking(application);
    }

    /**
     * 현재 등록된 projectId를 반환.
     * @return projectId
     */
    public @Nullable String getProjectId() {
        return projectId;
    }

    /**
     * 애플리케이션에서 사용하는 사용자 식별자를 반환한다.
     *
     * @return 사용자 식별자
     */
    public @Nullable String getUserId() {
        synchronized (lock) {
            return userId;
        }
    }

}
