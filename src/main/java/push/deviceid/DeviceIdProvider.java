/*
 * Supplies the device id used for push and keeps it in PushPreferences. getDeviceId returns the
 * stored id, or on first use builds one and stores it; saveDeviceId stores a given id, or a
 * freshly built one when that is null or empty. Building starts from the core SDK device id and,
 * when the app manifest meta-data has a salt string, turns it into a name-based UUID. Both public
 * methods are synchronized on the class, so a read, create and store sequence cannot interleave
 * with another call.
 */
package push.deviceid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioCore;
import com.cynovio.android.push.Logger2;

import app.push.PushPreferences;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import com.cynovio.android.util.StringUtils;

/**
 * Device Id 를 제공하는 프로바이더 클래스
 */
public class DeviceIdProvider {
    private static final String TAG = "DeviceId";
    private static final String SALT_METADATA_KEY = "com.cynovio.sdk.push.deviceId.salt";

    private DeviceIdProvider() {
    }

    /**
     * Device Id 생성
     *
     * @param context Application context.
     * @return Device id
     */
    @NonNull
    private static String createDeviceId(@NonNull Context context) {
        String deviceId = CynoVioCore.getInstance().getDeviceId(context);

        String salt = getSaltFromMetadata(context);

        if (salt != null) {
            // For id "abc" and salt "s1" this hashes "abc-s1"; the UUID is derived from those
            // bytes, so the same id and salt always give the same result.
            String deviceIdWithSalt = deviceId + '-' + salt;

            try {
                deviceId = UUID.nameUUIDFromBytes(deviceIdWithSalt.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                // On failure the unsalted core id is kept and returned.
                Logger2.error(TAG, "fail to create deviceId with salt", e);
            }
        }

        return deviceId;
    }

    /**
     * Device Id 저장하기
     *
     * @param context  Application context.
     * @param deviceId Device Id. null or empty 인 경우에는 Device Id를 생성하여 저장합니다.
     */
    public static synchronized void saveDeviceId(@NonNull Context context, @Nullable String deviceId) {
        if (StringUtils.isNullOrEmpty(deviceId)) {
            deviceId = createDeviceId(context);
        }

        PushPreferences.getInstance(context).setDid(deviceId);
    }

    /**
     * Device Id 를 반환한다.
     *
     * @param context Application context
     * @return Device id
     */
    @NonNull
    public static synchronized String getDeviceId(@NonNull Context context) {
        PushPreferences preferences = PushPreferences.getInstance(context);

        String deviceId = preferences.getDid();

        // Only null triggers creation; a stored empty string is returned as it is.
        if (deviceId == null) {
            deviceId = createDeviceId(context);

            preferences.setDid(deviceId);
        }

        return deviceId;
    }

    @Nullable
    private static String getSaltFromMetadata(@NonNull Context context) {
        Context appContext = context.getApplicationContext();

        ApplicationInfo appInfo;
        try {
            appInfo = appContext.getPackageManager()
                                .getApplicationInfo(context.getPackageName(),
                                                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // Without readable meta-data there is no salt, so createDeviceId keeps the plain core
            // id.
            return null;
        }

        if (appInfo.metaData == null) {
            return null;
        }

        return appInfo.metaData.getString(SALT_METADATA_KEY);
    }
}
