/*
 * Holds the settings a game supplies at startup: app id, app version, store code, popup switches,
 * display language, engine, server API version, zone and push type. A Builder collects them on top
 * of defaults, and build() copies each builder field once into a new instance. Later builder
 * setter calls therefore leave a built configuration unchanged, except through the
 * UIPopupConfiguration object the two share. Getters that are not public are read from inside the
 * package. The display language falls back to the device language when it is read.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.device.DeviceLanguage;
import com.pridalio.android.gamebase.device.StringUtil;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

public class GamebaseConfiguration extends ValueObject {
    private static final String TAG = "GamebaseConfiguration";
    private static final String DEFAULT_SERVER_API_VERSION = "v1.3.4";
    private static final String DEFAULT_SERVICE_ZONE = "real";

    private final String mAppId;
    private final String mAppVersion;
    private String mStoreCode;
    private UIPopupConfiguration mUIPopupConfiguration;

    private String mDisplayLanguage;

    private boolean mEnableGPGSSignInCheck;

    private String mGameEngine;
    private String mServerApiVersion;
    private String mZoneType;
    private String mPushType;

    private String mServerUrl;

    /**
     * Uses the protected three-argument constructor, which stores its arguments without the
     * non-empty checks that the deprecated two-argument constructor makes.
     */
    public static Builder newBuilder(String appId, String appVersion, String storeCode) {
        return new Builder(appId, appVersion, storeCode);
    }

    /**
     * Each field is copied once. The UIPopupConfiguration reference is shared rather than copied,
     * so enable...Popup calls made on the builder after build() still reach this object.
     */
    private GamebaseConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mStoreCode = builder.mStoreCode;
        mUIPopupConfiguration = builder.mUIPopupConfiguration;
        mDisplayLanguage = builder.mDisplayLanguage;
        mEnableGPGSSignInCheck = builder.mEnableGPGSSignInCheck;
        mGameEngine = builder.mGameEngine;
        mServerApiVersion = builder.mServerApiVersion;
        mZoneType = builder.mZoneType;
        mPushType = builder.mPushType;
        mServerUrl = builder.mServerUrl;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * A null or empty stored code means none was set. In that case the device language is looked
     * up on every call instead of being stored.
     */
    public String getDisplayLanguageCode() {
        if (mDisplayLanguage != null && mDisplayLanguage.isEmpty() == false) {
            return mDisplayLanguage;
        }
        else {
            return DeviceLanguage.getLanguageCode();
        }
    }

    String getGameEngine() {
        return mGameEngine;
    }

    String getPushType() {
        return mPushType;
    }

    @Deprecated
    public String getServerApiVersion() {
        return mServerApiVersion;
    }

    String getServerApiVersionInternal() {
        return mServerApiVersion;
    }

    @Nullable
    String getServerUrl() {
        return mServerUrl;
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }

    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }

    String getZoneTypeInternal() {
        return mZoneType;
    }

    public boolean shouldGPGSSignInCheck() {
        return mEnableGPGSSignInCheck;
    }

    public static class Builder {
        private String mAppId;
        private String mAppVersion;
        /**
         * Applies only when the deprecated constructor is used; the newBuilder path overwrites it
         * with its defaultStoreCode argument.
         */
        private String mStoreCode = "GG";

        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();

        private String mDisplayLanguage;

        /**
         * The GPGS sign-in check stays on unless enableGPGSSignInCheck(false) is called.
         */
        private boolean mEnableGPGSSignInCheck = true;

        private String mGameEngine = "NATIVE";
        protected String mServerUrl;
        protected String mServerApiVersion = DEFAULT_SERVER_API_VERSION;
        protected String mZoneType = DEFAULT_SERVICE_ZONE;
        protected String mPushType = "NONE";

        @Deprecated
        public Builder(String appId, String appVersion) {
            Preconditions.checkNotNullOrEmpty(appId, "AppId");
            Preconditions.checkNotNullOrEmpty(appVersion, "AppVersion");
            this.mAppId = appId;
            this.mAppVersion = appVersion;
        }

        protected Builder(@NonNull String appId, @NonNull String appVersion, @NonNull String defaultStoreCode) {
            this.mAppId = appId;
            this.mAppVersion = appVersion;
            this.mStoreCode = defaultStoreCode;
        }

        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }

        public Builder enableBanPopup(boolean useBanPopup) {
            mUIPopupConfiguration.enableBanPopup = useBanPopup;
            return this;
        }

        public Builder enableGPGSSignInCheck(boolean value) {
            this.mEnableGPGSSignInCheck = value;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean useLaunchingStatusPopup) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = useLaunchingStatusPopup;
            return this;
        }

        public Builder enablePopup(boolean usePopup) {
            mUIPopupConfiguration.enablePopup = usePopup;
            return this;
        }

        public Builder setDisplayLanguageCode(String displayLanguage) {
            this.mDisplayLanguage = displayLanguage;
            return this;
        }

        /**
         * Null or empty input is ignored, so the previous push type stays, which is "NONE" by
         * default.
         */
        public Builder setPushType(String push) {
            if (StringUtil.isNullOrEmpty(push) == false) {
                mPushType = push;
            }

            return this;
        }

        @Deprecated
        public Builder setStoreCode(String storeCode) {
            this.mStoreCode = storeCode;
            return this;
        }

        @Deprecated
        public Builder setZoneType(String zoneType) {
            // An invalid zone is logged and ignored, leaving the previous value ("real" by
            // default). The builder is still returned, so chaining continues.
            if (GamebaseUtil.ZoneType.isValid(zoneType) == false) {
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'. See "
                        + GamebaseUtil.ZoneType.class.getCanonicalName());
                return this;
            }

            this.mZoneType = zoneType;
            return this;
        }

        /*package*/ Builder setZoneTypeInternal(String zoneType) {
            if (GamebaseUtil.ZoneType.isValid(zoneType) == false) {
                Logger.e(TAG, zoneType + " : is not 'Server Zone Type'. See "
                        + GamebaseUtil.ZoneType.class.getCanonicalName());
                return this;
            }

            this.mZoneType = zoneType;
            return this;
        }
    }
}
