package lorrodex.adapter;

import kotlin.Metadata;

import androidx.annotation.NonNull;

@Metadata(
    d1 = {"\u0000\b\n\u0002\u0010\u000E\n\u0002\b\u0004\"\u0014\u0010\u0003\u001A\u00020\u00008\u0006X\u0086T¢\u0006\u0006\n\u0004\b\u0001\u0010\u0002¨\u0006\u0004"},
    d2 = {"", "a", "Ljava/lang/String;", "PREF_KEY_PUSH_NOTIFICATION_OPTIONS", "gamebase-adapter-lorrodex_release"},
    k = 2,
    mv = {1, 8, 0}
)
public final class PushPreferenceKeys {
    @NonNull
    public static final String NOTIFICATION_OPTIONS_KEY = "gamebase.push.notification.options";
}
