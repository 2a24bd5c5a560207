/*
 * Holds the parsed launching response and answers lookups into it. A Launching tree carries
 * status, app settings, notices, maintenance, client options and user test-device data, TcProduct
 * carries per-product app keys, and tcIap lists store-specific IAP entries. Field initializers
 * give launching, its status, app and maintenance, and each App section an empty default, so a
 * freshly built instance answers most getters without a response. Some getters walk these chains
 * with explicit null checks and return null or false; others dereference each level directly.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class defining information from the launching.
 */
public class LaunchingInfo extends ValueObject {

    /**
     * Product type names accepted by getAppKey, compared ignoring case, so "PUSH" and "push"
     * select the same key.
     */
    public static final String TCPRODUCT_TYPE_GAMEBASE = "gamebase";
    public static final String TCPRODUCT_TYPE_TCLAUNCHING = "tcLaunching";
    public static final String TCPRODUCT_TYPE_IAP = "iap";
    public static final String TCPRODUCT_TYPE_PUSH = "push";

    /**
     * Has no members and SOURCE retention, so it is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TcProductType {
    }

    public static final String APP_TYPE_CODE_REAL = "REAL";
    public static final String APP_TYPE_CODE_SANDBOX = "SANDBOX";

    /**
     * launching and tcProduct start as empty objects so getters that reach into them directly work
     * before any data is filled in; tcLaunching and tcIap have no default and start null.
     */
    @NonNull Launching launching = new Launching();
    @NonNull TcProduct tcProduct = new TcProduct();
    @Nullable String tcLaunching;
    @Nullable List<TcIapInfo> tcIap;

    /**
     * Checks the requested type against each of the four product names in turn and takes the
     * appKey of the matching TcProduct entry; for example "Iap" matches iap and returns
     * tcProduct.iap.appKey. An unknown type, or a matching entry that is null, leaves the initial
     * empty string, while a present entry whose appKey is null returns null.
     */
    public String getAppKey(@NonNull String tcProductType) {
        String appKey = "";

        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_GAMEBASE)) {
            TcProduct.TcProductAppKeyInfo gamebaseInfo = tcProduct.gamebase;
            if (gamebaseInfo != null) {
                appKey = gamebaseInfo.appKey;
            }
        }

        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_TCLAUNCHING)) {
            TcProduct.TcProductAppKeyInfo tcLaunchingInfo = tcProduct.tcLaunching;
            if (tcLaunchingInfo != null) {
                appKey = tcLaunchingInfo.appKey;
            }
        }

        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_IAP)) {
            // iap is declared as TcProductIapInfo, a subclass of TcProductAppKeyInfo, so it fits
            // this variable while also carrying the url read by getIapServerUrl.
            TcProduct.TcProductAppKeyInfo iapInfo = tcProduct.iap;
            if (iapInfo != null) {
                appKey = iapInfo.appKey;
            }
        }

        if (tcProductType.equalsIgnoreCase(TCPRODUCT_TYPE_PUSH)) {
            TcProduct.TcProductAppKeyInfo pushInfo = tcProduct.push;
            if (pushInfo != null) {
                appKey = pushInfo.appKey;
            }
        }

        return appKey;
    }

    public String getAppServerAddress() {
        // Reads the chain directly; the App and AccessInfo defaults keep it non-null on a new
        // instance, and serverAddress itself has no default, so it may be null.
        return launching.app.accessInfo.serverAddress;
    }

    public String getAppTypeCode() {
        return launching.app.typeCode;
    }

    @Nullable
    public String getCsInfo() {
        // Returns customerService.accessInfo, not the csInfo field of App.AccessInfo.
        return launching.app.customerService.accessInfo;
    }

    /**
     * Get the Custom service type.
     */
    @Nullable
    public String getCsType() {
        return launching.app.customerService.type;
    }

    /**
     * Get a customer support url.
     */
    @Nullable
    public String getCsUrl() {
        return launching.app.customerService.url;
    }

    /**
     * Get the default language code.
     */
    public String getDefaultLanguageCodeFromLaunching() {
        return launching.app.language.defaultLanguage;
    }

    /**
     * Get the device language code.
     */
    public String getDeviceLanguageCodeFromLaunching() {
        return launching.app.language.deviceLanguage;
    }

    @Nullable
    public List<String> getEncryptionCheckingKeywords() {
        // Checks each level of the chain before reading it, so a missing encryption section yields
        // null rather than an exception; the list returned is the one stored here, so changes by
        // the caller show up in later calls.
        if (launching != null
                && launching.app != null
                && launching.app.encryption != null
                && launching.app.encryption.checkingKeywords != null) {
            return launching.app.encryption.checkingKeywords;
        }
        return null;
    }

    /**
     * Get the information of invalid characters in encryption.
     *
     * @return invalid characters from launching
     */
    @Nullable
    public List<String> getEncryptionInvalidCharacters() {
        // Same guarded walk as getEncryptionCheckingKeywords, ending at invalidCharacters instead.
        if (launching != null
                && launching.app != null
                && launching.app.encryption != null
                && launching.app.encryption.invalidCharacters != null) {
            return launching.app.encryption.invalidCharacters;
        }
        return null;
    }

    /**
     * Get the detail url of the install information.
     */
    public String getForceUpdateDetailUrl() {
        return launching.app.install.detailUrl;
    }

    public long getGameNoticeLatestNoticeTimeMillis() {
        // Any exception while walking the chain is caught and the method falls through to -1, the
        // same value GameNotice uses as its default, so -1 means no notice time is known.
        try {
            return launching.app.gameNotice.latestNoticeTimeMillis;
        } catch (Exception e) {
            // ignore.
        }

        return -1L;
    }

    @Nullable
    public String getGameNoticeUrl() {
        return launching.app.gameNotice.url;
    }

    /**
     * Get the url for Gamebase.
     */
    @Nullable
    public String getGamebaseUrl() {
        return launching.app.loginUrls.gamebaseUrl;
    }

    /**
     * Get IAP ID for storeCode.
     *
     * @param storeCode Distribution Store Code
     * @return the IAP ID for the store code, or an empty string if none matches
     */
    public String getIapId(@NonNull String storeCode) {
        // Scans entries in list order and returns the id of the first whose storeCode equals the
        // argument ignoring case; with tcIap null or no match it returns an empty string rather
        // than null.
        if (tcIap != null) {
            for (TcIapInfo iapInfo : tcIap) {
                if (iapInfo.storeCode.equalsIgnoreCase(storeCode)) {
                    return iapInfo.id;
                }
            }
        }
        return "";
    }

    /**
     * Return storeCode and IAP ID set.
     *
     * @return set of storeCode and IAP ID
     */
    @NonNull
    public Map<String, String> getIapIdMap() {
        // Builds a fresh map on each call, so callers may change it without affecting this object.
        Map<String, String> iapIdMap = new HashMap<>();
        if (tcIap == null || tcIap.isEmpty()) {
            return iapIdMap;
        }

        for (TcIapInfo iapInfo : tcIap) {
            String storeCode = iapInfo.storeCode;
            // Entries missing a storeCode or id are skipped rather than stored with an empty key
            // or value.
            if (storeCode == null || storeCode.isEmpty()) {
                continue;
            }

            String iapId = iapInfo.id;
            if (iapId == null || iapId.isEmpty()) {
                continue;
            }

            // Keys keep their original case and a later entry with the same storeCode replaces an
            // earlier one; for example entries (GG, a) and (gg, b) give two keys here, while
            // getIapId("gg") returns a.
            iapIdMap.put(iapInfo.storeCode, iapInfo.id);
        }

        return iapIdMap;
    }

    @Nullable
    public String getIapServerUrl() {
        String iapServerUrl = null;
        // Only the iap product carries a url; null comes back when iap or its url is missing.
        if (tcProduct.iap != null && tcProduct.iap.url != null) {
            iapServerUrl = tcProduct.iap.url;
        }
        return iapServerUrl;
    }

    public Map<String, Object> getIdpInfo() {
        // Returns the stored idP map itself, so entries the caller adds are seen by
        // getIdpInfo(String).
        return launching.app.idP;
    }

    @Nullable
    public List<String> getIgnoredSchemes() {
        // Guarded walk like the encryption getters; webView has a default, so on a new instance
        // this reaches ignoredSchemes and returns null because that list has no default.
        if (launching != null
                && launching.app != null
                && launching.app.webView != null
                && launching.app.webView.ignoredSchemes != null) {
            return launching.app.webView.ignoredSchemes;
        }
        return null;
    }

    /**
     * Get the maintenance info from the launching.
     *
     * @return information the launching api's maintenance field
     */
    public LaunchingMaintenanceInfo getMaintenanceInfo() {
        return launching.maintenance;
    }

    public String getMarketUrl() {
        return launching.app.install.url;
    }

    public LaunchingAlertNotice getNoticeInfo() {
        return launching.notice;
    }

    /**
     * Get the information about the service of term from the launching.
     */
    public boolean getShowTermsFlag() {
        // showTermsFlag is a primitive, so it reads false when never set.
        return launching.app.termsService.showTermsFlag;
    }

    /**
     * Get the launching status.
     */
    @NonNull
    public LaunchingStatus getStatus() {
        // Non-null on a fresh instance because Launching initializes status; setStatus can replace
        // it.
        return launching.status;
    }

    /**
     * Get TcIapExternalPaymentPlatform.
     */
    @Nullable
    public LaunchingTcIapExternalPaymentPlatform getTcIapExternalPaymentPlatform(@NonNull String storeCode) {
        // Matches storeCode ignoring case as getIapId does and returns the first match's platform,
        // which may itself be null; null also means tcIap is null or nothing matched.
        if (tcIap == null) {
            return null;
        }

        for (TcIapInfo iapInfo : tcIap) {
            if (iapInfo.storeCode.equalsIgnoreCase(storeCode)) {
                return iapInfo.externalPaymentPlatform;
            }
        }
        return null;
    }

    @Nullable
    public String getTcLaunching() {
        return tcLaunching;
    }

    @Nullable
    public LaunchingTcgbClient getTcgbClient() {
        return launching.tcgbClient;
    }

    /**
     * Get the information about forcing remote settings of TCGB from the launching.
     *
     * @return forceRemoteSettings of the launching's tcgbClient, or null if there is no tcgbClient
     */
    @Nullable
    public LaunchingForceRemoteSettings getTcgbForceRemoteSettings() {
        LaunchingTcgbClient client = launching.tcgbClient;
        if (client == null) {
            return null;
        } else {
            // forceRemoteSettings may itself be null, so a null result does not prove the client
            // is missing; the other two tcgbClient getters behave the same way.
            return client.forceRemoteSettings;
        }
    }

    /**
     * Get the information about innerCommonIndicator of TCGB from the launching.
     *
     * @return innerCommonIndicator of the launching's tcgbClient, or null if there is no tcgbClient
     */
    @Nullable
    public LaunchingInnerCommonIndicator getTcgbInnerCommonIndicator() {
        LaunchingTcgbClient client = launching.tcgbClient;
        if (client == null) {
            return null;
        } else {
            return client.innerCommonIndicator;
        }
    }

    /**
     * Get the information about stability of TCGB from the launching.
     *
     * @return stability of the launching's tcgbClient, or null if there is no tcgbClient
     */
    @Nullable
    public LaunchingStability getTcgbStability() {
        LaunchingTcgbClient client = launching.tcgbClient;
        if (client == null) {
            return null;
        } else {
            return client.stability;
        }
    }

    @Nullable
    public String getTermsUrl() {
        return launching.app.termsService.termsUrl;
    }

    @Nullable
    public List<String> getTestDeviceMatchingTypes() {
        // Null when user, testDevice or the list is absent; user has no default, so a new instance
        // returns null.
        if (launching != null
                && launching.user != null
                && launching.user.testDevice != null
                && launching.user.testDevice.matchingTypes != null) {
            return launching.user.testDevice.matchingTypes;
        }
        return null;
    }

    public boolean hasNoticeInfo() {
        // notice has no default, so this is false on a new instance.
        return launching.notice != null;
    }

    public boolean isTestDevice() {
        // False when user or testDevice is absent; otherwise the stored matchingFlag, which
        // defaults to false.
        if (launching != null
                && launching.user != null
                && launching.user.testDevice != null) {
            return launching.user.testDevice.matchingFlag;
        }
        return false;
    }

    /**
     * Sets launching status information.
     */
    @Deprecated
    public void setStatus(@NonNull LaunchingStatus status) {
        // Replaces the status object that getStatus returns.
        launching.status = status;
    }

    public Object getIdpInfo(String idpId) {
        // Plain map lookup; null when no entry has this key or the key maps to null.
        return launching.app.idP.get(idpId);
    }

    /**
     * Mirrors the launching section; status, app and maintenance start non-null while notice,
     * tcgbClient and user do not.
     */
    private static final class Launching {

        @NonNull LaunchingStatus status = new LaunchingStatus();
        @NonNull App app = new App();
        @Nullable LaunchingAlertNotice notice;
        @Nullable LaunchingTcgbClient tcgbClient;
        @NonNull LaunchingMaintenanceInfo maintenance = new LaunchingMaintenanceInfo();
        @Nullable User user;

        /**
         * Groups app settings; typeCode starts as an empty string and each section starts as a new
         * object, so direct getter chains reach their leaf fields.
         */
        private static final class App {

            private static final class AccessInfo {
                public String serverAddress;
                public String csInfo;
            }

            private static final class RelatedUrls {
                public String punishRuleUrl;
                public String termsUrl;
                public String personalInfoCollectionUrl;
                public String csUrl;
            }

            private static final class Install {
                public String detailUrl;
                public String url;
            }

            private static final class Language {
                public String deviceLanguage;
                public String defaultLanguage;
            }

            private static final class CustomerService {
                public String type;
                public String url;
                public String accessInfo;
            }

            private static final class TermsService {
                public boolean showTermsFlag;
                public String termsUrl;
            }

            private static final class GameNotice {
                /**
                 * The -1L default matches the fallback in getGameNoticeLatestNoticeTimeMillis.
                 */
                public long latestNoticeTimeMillis = -1L;
                public String url;
            }

            private static final class LoginUrls {
                public String gamebaseUrl;
            }

            private static final class WebView {
                @Nullable public List<String> ignoredSchemes;
            }

            private static final class Encryption {
                @Nullable public List<String> checkingKeywords;
                @Nullable public List<String> invalidCharacters;
            }


            @NonNull String typeCode = "";
            @NonNull AccessInfo accessInfo = new AccessInfo();
            @NonNull RelatedUrls relatedUrls = new RelatedUrls();
            @NonNull Install install = new Install();
            @NonNull Map<String, Object> idP = new HashMap<>();
            @NonNull Language language = new Language();
            @NonNull CustomerService customerService = new CustomerService();
            @NonNull TermsService termsService = new TermsService();
            @NonNull GameNotice gameNotice = new GameNotice();
            @NonNull LoginUrls loginUrls = new LoginUrls();
            @NonNull WebView webView = new WebView();
            /**
             * Marked Nullable, so the encryption getters null-check it even though it starts as a
             * new object.
             */
            @Nullable Encryption encryption = new Encryption();

        }

        private static final class User {

            /**
             * Read by isTestDevice and getTestDeviceMatchingTypes; matchingFlag defaults to false.
             */
            private static final class TestDevice {
                boolean matchingFlag;
                @Nullable List<String> matchingTypes;
            }

            @Nullable TestDevice testDevice;

        }
    }

    /**
     * Each product entry has no default, so getAppKey and getIapServerUrl check for null before
     * reading it.
     */
    private static final class TcProduct {

        /**
         * Not final, so TcProductIapInfo can extend it with a url.
         */
        private static class TcProductAppKeyInfo {
            String appKey;
        }

        private static final class TcProductIapInfo extends TcProductAppKeyInfo {
            String url;
        }

        TcProductAppKeyInfo gamebase;
        TcProductAppKeyInfo tcLaunching;
        TcProductAppKeyInfo push;
        TcProductIapInfo iap;
    }

    /**
     * One store-specific IAP entry; getIapId, getIapIdMap and getTcIapExternalPaymentPlatform
     * match on storeCode.
     */
    private static final class TcIapInfo {
        String name;
        String id;
        String storeCode;
        String storeAppId;
        @Nullable LaunchingTcIapExternalPaymentPlatform externalPaymentPlatform;
    }
}
