package push.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.image.NotificationUtils;

/**
 * PendingIntent 생성을 돕는 Factory 클래스
 */
public class PendingIntentFactory {

    /**
     * A random request code gives each PendingIntent its own identity. Without it, intents that
     * differ only in extras would share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
     * an earlier notification's extras.
     */
    private static int createRequestCode() {
        return NotificationUtils.generateId();
    }

    /**
     * 플래그로부터 {@link PendingIntent#FLAG_IMMUTABLE} 플래그를 추가한다. ANDROID12 이상인 경우에 추가됩니다.
     *
     * @param flags 플래그
     * @return 생성된 플래그
     */
    private static int addImmutableFlag(int flags) {
        // Android 12 and later require an explicit mutability flag. For example,
        // FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on API 31; older
        // versions get the flags unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Activity 에 대한 {@link PendingIntent} 를 생성한다.
     *
     * @param context {@link Context}
     * @param intent  Activity 에 대한 {@link Intent}
     *
     * @return        생성된 {@link PendingIntent}
     */
    @NonNull public static PendingIntent getActivityPendingIntent(@NonNull Context context,
                                                                  @NonNull Intent intent) {
        int requestCode = createRequestCode();

        return PendingIntent.getActivity(context, requestCode, intent, addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Broadcast 에 대한 {@link PendingIntent} 를 생성한다.
     *
     * @param context       {@link Context}
     * @param intent        Broadcast 에 대한 {@link Intent}
     * @param flags         {@link PendingIntent} 플래그
     * @return              생성된 {@link PendingIntent}
     */
    @NonNull public static PendingIntent getBroadcastPendingIntentWithFlags(@NonNull Context context,
                                                                            @NonNull Intent intent,
                                                                            int flags) {
        int requestCode = createRequestCode();

        // Flags are passed through unchanged. On Android 12+ the caller must include a mutability
        // flag itself.
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    @Nullable public static Intent getLaunchIntent(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        // Returns null when there is no package manager or the app declares no launcher activity.
        if (pm == null) {
            return null;
        }

        String packageName = context.getPackageName();
        return pm.getLaunchIntentForPackage(packageName);
    }

    /**
     * URL 링크를 열기 위한 Intent 를 생성한다.
     *
     * @param linkUrl 링크 URL
     * @return        생성된 {@link Intent}
     */
    @NonNull public static Intent createViewIntent(@NonNull String linkUrl) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate the link, so a malformed URL still yields an intent.
        viewIntent.setData(Uri.parse(linkUrl));

        return viewIntent;
    }

    /**
     * Broadcast 에 대한 {@link PendingIntent} 를 생성한다.
     *
     * @param context {@link Context}
     * @param intent  Broadcast 에 대한 {@link Intent}
     *
     * @return        생성된 {@link PendingIntent}
     */
    @NonNull public static PendingIntent getBroadcastPendingIntent(@NonNull Context context,
                                                                   @NonNull Intent intent) {

        // Shares the random request code and the immutable handling with the other factory
        // methods.
        return getBroadcastPendingIntentWithFlags(context, intent, addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Service 에 대한 {@link PendingIntent} 를 생성한다.
     *
     * @param context {@link Context}
     * @param intent  Service 에 대한 {@link Intent}
     *
     * @return        생성된 {@link PendingIntent}
     */
    @NonNull public static PendingIntent getServicePendingIntent(@NonNull Context context,
                                                                 @NonNull Intent intent) {
        int requestCode = createRequestCode();

        return PendingIntent.getService(context, requestCode, intent, addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
