package device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.DeviceIdProvider;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.preferences.PushPreferences;
import com.cynovio.android.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Static helpers only; the constructor is private so the class is never instantiated.
 */
public class DeviceId {
    private static final String TAG = "DeviceId";

    /**
     * Meta-data key of the salt that is added when creating a device ID.
     */
    private static final String SALT_KEY = "com.cynovio.sdk.push.deviceId.salt";

    private DeviceId() {
    }

    /**
     * Returns the newly created device ID.
     *
     * @param context The context of the current state.
     * @return device ID
     */
    @NonNull
    private static String generateDeviceId(@NonNull Context context) {
        String deviceId = DeviceIdProvider.getInstance().getDeviceId(context);

        String salt = getSaltFromMetaData(context);
        if (salt != null) {
            String saltDeviceId = deviceId + '-' + salt;
            try {
                // With a salt, the ID becomes a name-based UUID of "<id>-<salt>". The same ID and
                // salt always give the same 36-character result, and a different salt gives a
                // different one.
                deviceId = UUID.nameUUIDFromBytes(saltDeviceId.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                PushLog.error(TAG, "fail to create deviceId with salt", e);
            }
        }

        return deviceId;
    }


    /**
     * Saves the device ID.
     *
     * <p>You can set your own device ID via this method.
     *
     * <p>And, the device ID will be created using DeviceId.generateDeviceId(Context)
     * if the deviceId parameter is empty.
     *
     * @param context  The context of the current state.
     * @param deviceId The device ID to save.
     */
    public static synchronized void setDeviceId(@NonNull Context context, @Nullable String deviceId) {
        // Null or empty input means "generate one", so a blank ID is never stored.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
        }

        PushPreferences storage = PushPreferences.getInstance(context);
        storage.setDeviceId(deviceId);
    }

    /**
     * Returns the device ID.
     *
     * Returns the set device ID.
     *
     * If it is not set externally, it is set automatically, and an existing device ID is used as it is.
     *
     * @param context The context of the current state.
     * @return The device ID
     * {@link DeviceId#generateDeviceId(Context)}
     */
    @NonNull
    public static synchronized String getDeviceId(@NonNull Context context) {
        PushPreferences storage = PushPreferences.getInstance(context);
        String deviceId = storage.getDeviceId();
        // The ID is generated and stored once. Later calls return the stored value even if the
        // manifest salt changes, until setDeviceId replaces it.
        if (deviceId == null) {
            deviceId = generateDeviceId(context);
            storage.setDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * Returns a string that is inserted into AndroidManifest to create a device ID.
     *
     * @param context The context of the current state.
     * @return String for creating device ID
     */
    @Nullable
    private static String getSaltFromMetaData(@NonNull Context context) {
        Context appContext = context.getApplicationContext();

        ApplicationInfo appInfo;
        try {
            PackageManager pm = appContext.getPackageManager();
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is treated the same as having no salt.
            return null;
        }

        Bundle metaData = appInfo.metaData;
        if (metaData == null) {
            return null;
        }

        // Returns null if the key is absent or its value is not a string, so the salt must be a
        // string meta-data value.
        return metaData.getString(SALT_KEY);
    }
}
