package line.auth.adapter;

import com.pridalio.android.gamebase.AuthConfiguration.ProviderConfiguration;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.device.MapUtilKt;
import com.pridalio.android.gamebase.device.StringUtil;

import kotlin.Metadata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Metadata(
    d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000E\n\u0002\b\r\u001A\u000F\u0010\u0001\u001A\u00020\u0000H\u0000¢\u0006\u0004\b\u0001\u0010\u0002\u001A%\u0010\u0007\u001A\u0004\u0018\u00010\u00052\b\u0010\u0004\u001A\u0004\u0018\u00010\u00032\b\u0010\u0006\u001A\u0004\u0018\u00010\u0005H\u0000¢\u0006\u0004\b\u0007\u0010\b\u001A%\u0010\t\u001A\u0004\u0018\u00010\u00052\b\u0010\u0004\u001A\u0004\u0018\u00010\u00032\b\u0010\u0006\u001A\u0004\u0018\u00010\u0005H\u0000¢\u0006\u0004\b\t\u0010\b\"\u0014\u0010\f\u001A\u00020\u00058\u0006X\u0086T¢\u0006\u0006\n\u0004\b\n\u0010\u000B\"\u0014\u0010\r\u001A\u00020\u00058\u0006X\u0086T¢\u0006\u0006\n\u0004\b\t\u0010\u000B\"(\u0010\u0011\u001A\u0004\u0018\u00010\u00052\b\u0010\u0006\u001A\u0004\u0018\u00010\u00058@@@X\u0080\u000E¢\u0006\f\u001A\u0004\b\n\u0010\u000E\"\u0004\b\u000F\u0010\u0010¨\u0006\u0012"},
    d2 = {"Lkotlin/E0;", "e", "()V", "Lcom/pridalio/android/gamebase/Q0$d;", "authProviderConfiguration", "", "region", "d", "(Lcom/pridalio/android/gamebase/Q0$d;Ljava/lang/String;)Ljava/lang/String;", "b", "a", "Ljava/lang/String;", "CHANNELS", "REGION", "()Ljava/lang/String;", "c", "(Ljava/lang/String;)V", "lineRegionInPreference", "gamebase-adapter-auth-line_release"},
    k = 2,
    mv = {1, 8, 0}
)
public final class LineRegionKt {
    @NonNull
    public static final String CHANNELS_KEY = "channels";
    @NonNull
    public static final String REGION_KEY = "region";

    @Nullable
    public static final String getLineRegion() {
        return PreferencesUtil.PreferencesHelper.getString("gamebase.line.region", (String) null);
    }

    @Nullable
    public static final String resolveChannelRegion(@Nullable ProviderConfiguration providerConfiguration, @Nullable String region) {
        if (providerConfiguration == null) {
            return null;
        } else if (StringUtil.isNullOrEmpty(region)) {
            return providerConfiguration.getRegion();
        } else {
            return MapUtilKt.getIgnoreCase(providerConfiguration.getValue("channels", "region"), region);
        }
    }

    @Nullable
    public static final String resolveRegion(@Nullable ProviderConfiguration providerConfiguration, @Nullable String region) {
        String channelRegion = resolveChannelRegion(providerConfiguration, region);
        if (!StringUtil.isNullOrEmpty(channelRegion)) {
            return channelRegion;
        } else {
            return providerConfiguration != null ? providerConfiguration.getRegion() : null;
        }
    }

    public static final void setLineRegion(@Nullable String region) {
        if (!StringUtil.isNullOrEmpty(region)) {
            PreferencesUtil.PreferencesHelper.putString("gamebase.line.region", region);
        } else {
            clearLineRegion();
        }

    }

    public static final void clearLineRegion() {
        PreferencesUtil.PreferencesHelper.remove("gamebase.line.region");
    }
}
