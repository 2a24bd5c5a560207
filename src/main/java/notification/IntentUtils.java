package notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.image.NotificationUtils;

public class IntentUtils {
    /**
     * The request code is part of a PendingIntent's identity. Two equal intents with the same code
     * resolve to one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its extras.
     */
    private static int generateRequestCode() {
        return NotificationUtils.generateId();
    }

    private static int withImmutableFlag(int flags) {
        // From API 31, a PendingIntent must declare FLAG_IMMUTABLE or FLAG_MUTABLE, otherwise
        // creation throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 31) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Creates a {@link android.app.PendingIntent} for an Activity.
     *
     * @param context The context of the current state
     * @param intent  Intent to launch the Activity
     * @return PendingIntent
     */
    @NonNull
    public static PendingIntent getActivityPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getActivity(context, generateRequestCode(), intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Creates a {@link android.app.PendingIntent} for an Broadcast.
     *
     * @param context  The context of the current state
     * @param intent   Intent to send Broadcast
     * @param polFlags Pending Intent Flag
     * @return PendingIntent
     */
    @NonNull
    public static PendingIntent getBroadcastPendingIntent(@NonNull Context context, @NonNull Intent intent,
                                                          int polFlags) {
        // The flags are used as given, with no mutability flag added. On API 31+ the caller must
        // include FLAG_IMMUTABLE or FLAG_MUTABLE itself.
        return PendingIntent.getBroadcast(context, generateRequestCode(), intent, polFlags);
    }

    /**
     * Returns an intent to launch app.
     *
     * @param context The context of the current state
     * @return Launch intent
     */
    @Nullable
    public static Intent getLaunchIntent(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        // This is also null when the package declares no launcher activity.
        return packageManager.getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Creates an intent to launch the deep link URL.
     *
     * @param url Deep link (Custom scheme) URL
     * @return the Intent to launch an activity to handle deep link
     */
    @NonNull
    public static Intent getViewIntent(@NonNull String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate the URL. A malformed or unhandled link only fails when the
        // intent is started.
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Creates a default {@link android.app.PendingIntent} for an broadcast.
     *
     * @param context The context of the current state
     * @param intent  Intent to send broadcast
     * @return PendingIntent
     */
    @NonNull
    public static PendingIntent getDefaultBroadcastPendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return getBroadcastPendingIntent(context, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }


    /**
     * Creates a {@link android.app.PendingIntent} for a service.
     *
     * @param context The context of the current state
     * @param intent  Intent to start the service
     * @return PendingIntent
     */
    @NonNull
    public static PendingIntent getServicePendingIntent(@NonNull Context context, @NonNull Intent intent) {
        return PendingIntent.getService(context, generateRequestCode(), intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
