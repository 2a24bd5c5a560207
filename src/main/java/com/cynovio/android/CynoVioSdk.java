package com.cynovio.android;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import com.cynovio.android.util.Preconditions;

/**
 * SDK 전체에서 사용되는 전역 설정 및 정보를 관리하는 클래스.
 */
public class CynoVioSdk {

    private static final String TAG = "CynoVioSdk";

    private static boolean initialized = false;

    private static boolean debugEnabled = false;

    private CynoVioSdk() {
    }

    /**
     * 애플리케이션 Context를 반환한다.
     *
     * @return 애플리케이션 Context.
     * @see CynoVioCore#getContext()
     */
    public static @NonNull Context getContext() {
        // Throws IllegalStateException if the SDK has not been initialized.
        return CynoVioCore.getInstance().getContext();
    }

    /**
     * 단말기(device) 식별자를 반환한다.
     * <p>
     * 저장된 식별자가 없으면 단말기 식별 정보로부터 UUID를 생성하고, 이를 생성할 수 없는 경우 임의의 UUID를 사용한다.
     *
     * @param context 애플리케이션의 Context 객체.
     * @return 단말기를 식별하는 UUID 문자열.
     * @see CynoVioCore#getDeviceId(Context)
     */
    public static @NonNull String getDeviceId(@NonNull Context context) {
        return CynoVioCore.getInstance().getDeviceId(context);
    }

    /**
     * NHN Cloud SDK의 버전을 반환한다.
     *
     * @return NHN Cloud SDK 버전.
     */
    public static @NonNull String getVersion() {
        return "1.12.1";
    }

    /**
     * {@link #setUserId(String)} 에서 설정한 사용자 식별자를 반환한다.
     *
     * @return 사용자 식별자 문자열. 설정되지 않은 경우 {@code null}을 반환한다.
     * @see #setUserId(String)
     */
    public static @Nullable String getUserId() {
        return CynoVioCore.getInstance().getUserId();
    }

    /**
     * NHN Cloud SDK 사용을 위해 현재 애플리케이션 Context 를 이용해서 SDK를 초기화한다.
     * <p>
     * {@link CynoVioInitProvider} 를 통해 자동 초기화한 경우, 별도로 호출할 필요가 없다.
     *
     * @param context 애플리케이션 Context 객체.
     */
    @Deprecated
    public static synchronized void initialize(@NonNull Context context) {
        // Repeated calls only log a warning. The flag is read and written under the class lock,
        // because both methods are synchronized.
        if (initialized) {
            Logger2.w(TAG, "It has already been initialized.");
            return;
        }

        // This check comes after the initialized check, so a null context on a repeated call only
        // warns and does not throw.
        Preconditions.checkNotNull(context, "context cannot be null.");

        CynoVioCore.getInstance().initialize(context);
        // Set only after core initialization returns, so if that throws, a later call retries.
        initialized = true;
    }

    /**
     * NHN Cloud SDK의 디버깅 모드 사용 여부를 반환한다.
     *
     * @return 디버깅 모드를 사용하면 {@code true}, 그 외에는 {@code false}.
     * @see #setDebugEnabled(boolean)
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * NHN Cloud SDK 초기화 여부를 반환한다.
     *
     * @return NHN Cloud SDK 초기화 상태를 반환한다.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * NHN Cloud SDK가 디버깅 모드를 사용할지 여부를 설정한다. 디버깅 모드를 사용할 경우 로그에 디버깅 정보가 상세하게 표시된다.
     *
     * @param debug NHN Cloud SDK가 디버깅 로그를 표시하게 하려면 {@code true}, 디버깅 로그를 표시하지 않게 하려면 {@code
     *              false}.
     */
    public static void setDebugEnabled(boolean debug) {
        // The flag selects a log level: DEBUG when true, WARN when false.
        Logger2.setLevel(debug ? Log.DEBUG : Log.WARN);

        debugEnabled = debug;
    }

    /**
     * NHN Cloud서비스에서 사용하는 추가 옵션 Policy를 설정한다.
     *
     * @param optionalPolicies policy list
     */
    public static void setOptionalPolicies(List<String> optionalPolicies) {
        // Has no effect when no project id was found in the manifest metadata, because no
        // processor exists then.
        CynoVioCore.getInstance().setPolicies(optionalPolicies);
    }

    /**
     * 애플리케이션에서 사용하는 사용자 식별자를 설정한다.
     *
     * @param userId 사용자 식별자.
     */
    public static void setUserId(String userId) {
        // Requires prior initialization when the id changes, because the change broadcast needs
        // the application context.
        CynoVioCore.getInstance().setUserId(userId);
    }

}
