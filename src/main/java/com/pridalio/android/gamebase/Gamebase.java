package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.logger.LogLevel;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.agesignal.GamebaseAgeSignalsManager;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsResult;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;
import com.pridalio.android.gamebase.community.CommunityConfiguration;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.gamenotice.GameNoticeConfiguration;
import com.pridalio.android.gamebase.gamenotice.data.GameNoticeInfo;
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.logger.NullCheckingLogger;
import com.pridalio.android.gamebase.dispatcher.ObserverDispatcher;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Public API of Gamebase SDK.
 * <p>
 * Gamebase provides a collection of static functions such as Auth, Analytics, Push, and Purchase.
 */
public final class Gamebase {

    /**
     * Utilities of Gamebase Android SDK
     */
    public static final class Util {
        /**
         * Verify that all specified permissions have been granted to this application.
         *
         * @param context     A {@link Context} used to check self permission
         * @param permissions A list of permissions
         *
         * @return {@code true} if all permissions have been granted to this application,
         * or {@code false} if at least one permission has been denied.
         */
        public static boolean checkPermissions(@NonNull Context context, @NonNull List<String> permissions) {
            return PermissionsUtil.checkPermissions(context, permissions);
        }

        /**
         * Requests permissions to be granted to this application.
         *
         * @param permissions A list of permissions
         * @param callback    A callback that is called when the permission request is completed
         */
        public static void requestPermissions(@NonNull Context context,
                                              @NonNull List<String> permissions,
                                              @Nullable PermissionsUtil.PermissionCallback callback) {
            // callback may be null and is forwarded unchanged.
            PermissionsUtil.requestPermissions(context, permissions, callback);
        }

        /**
         * Shows an alert dialog
         *
         * @param context A {@link Context} to use for {@link android.app.AlertDialog.Builder}
         * @param title   A string of dialog title
         * @param message A string of dialog message
         */
        public static void showAlert(@NonNull Context context,
                                     @NonNull String title,
                                     @NonNull String message) {
            // Both showAlert overloads pass the same trailing false, so they differ only in the
            // button action, which is null here.
            SimpleAlertDialog.show(context, title, message, null, false);
        }

        /**
         * Shows an alert dialog
         *
         * @param context A {@link Context} to use for {@link android.app.AlertDialog.Builder}
         * @param title   A string of dialog title
         * @param message A string of dialog message
         * @param action  A callback of dialog OK button ({@link android.content.DialogInterface#BUTTON_POSITIVE}, {@code null} for dismiss only)
         */
        public static void showAlert(@NonNull Context context,
                                     @NonNull String title,
                                     @NonNull String message,
                                     @Nullable DialogInterface.OnClickListener action) {
            // action may be null; it is forwarded unchanged along with the same trailing false as
            // the overload above.
            SimpleAlertDialog.show(context, title, message, action, false);
        }

        /**
         * Shows a toast message
         *
         * @param context  A {@link Context} to use for {@link android.widget.Toast}
         * @param message  A string of toast message
         * @param duration How long to display the message. Either {@code Toast.LENGTH_SHORT} or {@code Toast.LENGTH_LONG}
         */
        public static void showToast(@NonNull Context context,
                                     @NonNull String message,
                                     int duration) {
            SimpleToast.showToast(context, message, duration);
        }
    }

    /**
     * An AgeSignals Module of Gamebase Android SDK
     */
    public static final class AgeSignals {
        /**
         * Checks age signals.
         *
         * @param context  Android context
         * @param request  An {@link GamebaseAgeSignalsRequest} object of request option.
         * @param callback A {@link GamebaseDataCallback} instance of {@link GamebaseAgeSignalsResult}.
         */
        public static void checkAgeSignals(@NonNull Context context,
                                           @NonNull GamebaseAgeSignalsRequest request,
                                           @NonNull GamebaseDataCallback<GamebaseAgeSignalsResult> callback) {
            GamebaseAgeSignalsManager.checkAgeSignals(context, request, callback);
        }
    }

    /**
     * An Analytics Module of Gamebase Android SDK
     */
    public static final class Analytics {
        /**
         * Sets the game user data.
         *
         * @param gameUserData The user data will be set in the game.
         */
        public static void setGameUserData(@NonNull final GameUserData gameUserData) {
            GamebaseCore.getInstance().getAnalytics().setGameUserData(gameUserData);
        }

        /**
         * Traces linear level up logs in the game.
         *
         * @param levelUpData The user data when level up.
         */
        public static void traceLevelUp(final LevelUpData levelUpData) {
            GamebaseCore.getInstance().getAnalytics().setLevelUpData(levelUpData);
        }
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public static void activeApp(Context context) {
        // no-op
    }

    /**
     * A Community Module of Gamebase Android SDK
     */
    public static final class Community {
        /**
         * Shows the Community view.
         *
         * @param activity Android Activity context
         * @param config   Community configuration
         * @param callback The results of open community.
         */
        public static void openCommunity(@NonNull Activity activity, @NonNull CommunityConfiguration config, @Nullable GamebaseCallback callback) {
            CommunityStaticWrapper.openContact(activity, config, callback);
        }
    }

    /**
     * A Contact Module of Gamebase Android SDK
     */
    public static final class Contact {
        /**
         * Opens 1:1 contact with default configuration.
         *
         * @param activity Android Activity context
         * @param callback The results of open contact (optional)
         */
        public static void openContact(@NonNull Activity activity,
                                       @Nullable final GamebaseCallback callback) {
            // Passing null here is what selects the default contact configuration. The overload
            // below sends the caller's configuration to the same method.
            ContactStaticWrapper.openContact(activity, null, callback);
        }

        /**
         * Opens 1:1 contact with given configuration.
         *
         * @param activity Android Activity context
         * @param config   Configuration of contact
         * @param callback The results of open contact (optional)
         */
        public static void openContact(@NonNull Activity activity,
                                       @NonNull ContactConfiguration config,
                                       @Nullable final GamebaseCallback callback) {
            ContactStaticWrapper.openContact(activity, config, callback);
        }

        /**
         * Get 1:1 contact URL with default configuration.
         *
         * @param callback A listener to receive the result of open contact URL.
         */
        public static void requestContactURL(@NonNull final GamebaseDataCallback<String> callback) {
            // Passing null here is what selects the default configuration. The overload below
            // sends the caller's configuration to the same method.
            ContactStaticWrapper.requestContactUrl(null, callback);
        }

        /**
         * Get 1:1 contact URL with given configuration.
         *
         * @param callback A listener to receive the result of open contact URL.
         * @param config   An {@link ContactConfiguration}
         */
        public static void requestContactURL(@NonNull ContactConfiguration config,
                                             @NonNull final GamebaseDataCallback<String> callback) {
            ContactStaticWrapper.requestContactUrl(config, callback);
        }
    }

    /**
     * A GameNotice Module of Gamebase Android SDK
     */
    public static final class GameNotice {
        /**
         * Requests gamenotice information.
         *
         * @param callback A listener to receive the result of requesting gamenotice information.
         * @param config   Configuration for gamenotice
         */
        public static void requestGameNoticeInfo(@Nullable GameNoticeConfiguration config,
                                                 @NonNull final GamebaseDataCallback<GameNoticeInfo> callback) {
            // Unlike the openGameNotice configuration overload, config here may be null; it goes
            // through unchanged.
            GameNoticeStaticWrapperKt.requestGameNoticeInfo(config, callback);
        }

        /**
         * Opens gamenotice view.
         *
         * @param activity Android Activity context
         * @param callback The results of open gamenotice
         */
        public static void openGameNotice(@NonNull Activity activity,
                                          @Nullable final GamebaseCallback callback) {
            // A null configuration is passed on, matching the three-argument form called with
            // null.
            GameNoticeStaticWrapperKt.openGameNotice(activity, null, callback);
        }

        /**
         * Opens gamenotice view.
         *
         * @param activity Android Activity context
         * @param config   Configuration for gamenotice
         * @param callback The results of open gamenotice
         */
        public static void openGameNotice(@NonNull Activity activity,
                                          @NonNull GameNoticeConfiguration config,
                                          @Nullable final GamebaseCallback callback) {
            GameNoticeStaticWrapperKt.openGameNotice(activity, config, callback);
        }
    }

    /**
     * An SolvaLix Module of Gamebase Android SDK
     */
    public static final class SolvaLix {
        /**
         * Shows the image notices
         *
         * @param activity Android Activity context
         * @param callback The results of show image notices (optional)
         */
        public static void showImageNotices(@NonNull Activity activity,
                                            @Nullable final GamebaseCallback callback) {
            // Both the configuration and the action callback are set to null; only the activity
            // and the close callback are kept.
            showImageNotices(activity, null, callback, null);
        }

        /**
         * Shows the image notices.
         *
         * @param activity Android Activity context
         * @param config   Configuration for image notice view.
         * @param callback The results of show image notices (optional)
         * @param action   Callback for actions from the image notices (optional).
         */
        public static void showImageNotices(@NonNull Activity activity,
                                            @Nullable SolvaLixConfiguration config,
                                            @Nullable final GamebaseCallback callback,
                                            @Nullable final GamebaseDataCallback<String> action) {
            // All four arguments go through unchanged; config, callback and action may each be
            // null.
            SolvaLixStaticWrapperKt.showImageNotices(activity, config, callback, action);
        }

        /**
         * Closes all image notice views.
         *
         * @param activity Android activity context
         */
        public static void closeImageNotices(@Nullable Activity activity) {
            // Unlike showImageNotices, this accepts a null activity and forwards it as is.
            SolvaLixStaticWrapperKt.closeImageNotices(activity);
        }
    }

    /**
     * A Network Module of Gamebase Android SDK
     */
    public static final class Network {
        /**
         * Gets the type of the current network.
         *
         * @return the type for the current network
         */
        public static int getType() {
            // NetworkStateManager.getInstance() is asked on every call, and nothing is cached in
            // this class.
            return NetworkStateManager.getInstance().getNetworkType();
        }

        /**
         * Gets the type name of the current network.
         *
         * @return the type name for the current network
         */
        public static String getTypeName() {
            return NetworkStateManager.getInstance().getNetworkName();
        }

        /**
         * Checks whether the current network is available or not.
         *
         * @return {@code true} if the network is connected
         */
        public static boolean isConnected() {
            return NetworkStateManager.getInstance().isConnected();
        }
    }

    /**
     * A Terms Module of Gamebase Android SDK
     */
    public static final class Terms {
        /**
         * Starts request to fetch terms.
         *
         * @param callback The result of query terms.
         */
        public static void queryTerms(@NonNull Activity activity, @NonNull final GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
            TermsStaticWrapper.queryTerms(activity, callback);
        }

        /**
         * Shows the terms view.
         *
         * @param activity Android Activity context
         * @param callback The results of open terms
         */
        public static void showTermsView(@NonNull Activity activity, @Nullable final GamebaseDataCallback<GamebaseDataContainer> callback) {
            // A null configuration is passed on, so this matches the three-argument form called
            // with null.
            TermsStaticWrapper.getTermsData(activity, null, callback);
        }

        /**
         * Shows the terms view.
         *
         * @param activity Android Activity context
         * @param config   Configuration for terms view
         * @param callback The results of open terms
         */
        public static void showTermsView(@NonNull Activity activity, @Nullable GamebaseTermsConfiguration config, @Nullable final GamebaseDataCallback<GamebaseDataContainer> callback) {
            // config and callback may both be null and go through unchanged.
            TermsStaticWrapper.getTermsData(activity, config, callback);
        }

        /**
         * Updates the terms agreement.
         *
         * @param activity Android Activity context
         * @param config   Configuration for update terms
         * @param callback The results of update terms
         */
        public static void updateTerms(@NonNull Activity activity, @NonNull GamebaseUpdateTermsConfiguration config, @Nullable final GamebaseCallback callback)
                throws JSONException {
            // JSONException is a checked exception declared here, so every caller must catch or
            // rethrow it, unlike the other Terms calls.
            TermsStaticWrapper.updateTerms(activity, config, callback);
        }

        /**
         * Gets whether the terms view is being shown.
         *
         * @return The visibilility of terms view
         */
        public static boolean isShowingTermsView() {
            return TermsStaticWrapper.isShowingTermsView();
        }
    }

    /**
     * A Purchse Module of Gamebase Android SDK
     */
    public static final class Purchase {
        /**
         * Sets the store code
         *
         * @param storeCode the store code
         */
        @Deprecated
        public static void setStoreCode(final String storeCode) {
            // setStoreCode and getStoreCode both go through GamebaseSystemInfo.getInstance().
            GamebaseSystemInfo.getInstance().setStoreCode(storeCode);
        }

        /**
         * Gets the store code
         *
         * @return the store code
         */
        @Deprecated
        public static String getStoreCode() {
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }

        /**
         * Obtains all activated purchases of all stores.
         *
         * @param activity Android Activity context
         * @param callback A callback that performs an action when the server returns the result of the request
         */
        @Deprecated
        public static void requestActivatedPurchases(@NonNull final Activity activity,
                                                     @NonNull final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // This shortcut sets all stores explicitly. The requestItemListOfNotConsumed shortcut
            // keeps the builder's default for that setting, so the two deprecated entry points are
            // not built the same way.
            PurchasableConfiguration configuration = PurchasableConfiguration.newBuilder().setAllStores(true).build();
            requestActivatedPurchases(activity, configuration, callback);
        }

        /**
         * Obtains all owned items that are not consumed.
         *
         * @param activity Android Activity context
         * @param callback A callback that performs an action when the server returns the result of the request
         */
        @Deprecated
        public static void requestItemListOfNotConsumed(@NonNull final Activity activity,
                                                        @NonNull final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            // Builder defaults are used untouched, so the result matches calling the configuration
            // overload with a freshly built default configuration.
            PurchasableConfiguration configuration = PurchasableConfiguration.newBuilder().build();
            requestItemListOfNotConsumed(activity, configuration, callback);
        }

        /**
         * Obtains all activated purchases.
         *
         * @param activity      Android Activity context
         * @param configuration configuration for fetching activated purchasable items
         * @param callback      A callback that performs an action when the server returns the result of the request
         */
        public static void requestActivatedPurchases(@NonNull final Activity activity,
                                                     @NonNull PurchasableConfiguration configuration,
                                                     @NonNull final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            PurchaseFacade.requestReceiptListByConfiguration(activity, configuration, callback);
        }

        /**
         * Obtains all owned items that are not consumed.
         *
         * @param activity      Android Activity context
         * @param configuration configuration for fetching not consumed purchasable items
         * @param callback      A callback that performs an action when the server returns the result of the request
         */
        public static void requestItemListOfNotConsumed(@NonNull final Activity activity,
                                                        @NonNull PurchasableConfiguration configuration,
                                                        @NonNull final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            PurchaseFacade.requestReceiptList(activity, configuration, callback);
        }

        /**
         * Use {@link #requestItemListPurchasable} instead.
         * <p>
         * Provides the list of purchasable products, each as a {@link PurchasableItem}.
         *
         * @param activity A {@link Activity} context activity
         * @param callback A callback that performs an action when the server returns the result of the request
         * @see #requestItemListPurchasable(Activity, GamebaseDataCallback)
         */
        @Deprecated
        public static void requestItemListAtIAPConsole(@NonNull final Activity activity,
                                                       @NonNull final GamebaseDataCallback<List<PurchasableItem>> callback) {
            PurchaseFacade.requestPurchasedItems(activity, callback);
        }

        /**
         * Retries the transactions that have not been completed.
         *
         * @param activity A {@link Activity} context activity
         * @param callback A callback that performs an action when the server returns the result of the request
         */
        @Deprecated
        public static void requestRetryTransaction(@NonNull final Activity activity,
                                                   @NonNull final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            PurchaseFacade.requestRetryTransaction(activity, callback);
        }

        /**
         * Initiates the purchase operations for the specified item.
         *
         * @param activity    {@link Activity} context activity
         * @param productId   The product ID about purchasing item
         * @param developerId Developer ID information that is defined by the developer
         * @param callback    A callback that performs an action when the server returns the result of the request
         */
        public static void requestPurchase(@NonNull final Activity activity,
                                           @NonNull final String productId,
                                           @NonNull final String developerId,
                                           @NonNull final GamebaseDataCallback<PurchasableReceipt> callback) {
            // developerId is handed to the payload variant of the facade, so it travels with the
            // purchase as its payload. The two-argument overload uses a different facade method.
            PurchaseFacade.purchaseReceiptByProductIdAndPayload(activity, productId, developerId, callback);
        }

        /**
         * Initiates the purchase operations for the specified item.
         *
         * @param activity  Android Activity context
         * @param productId The product ID about purchasing item
         * @param callback  A callback that performs an action when the server returns the result of the request
         */
        public static void requestPurchase(@NonNull final Activity activity,
                                           @NonNull final String productId,
                                           @NonNull final GamebaseDataCallback<PurchasableReceipt> callback) {
            // With no developer ID, the plain facade method is called rather than the payload
            // variant with an empty value.
            PurchaseFacade.purchaseReceiptByProductId(activity, productId, callback);
        }

        /**
         * Initiates the purchase operations for the specified item.
         *
         * @param activity   Android Activity context
         * @param itemSeqNum A item sequence number about purchasing item
         * @param callback   A callback that performs an action when the server returns the result of the request
         */
        public static void requestPurchase(@NonNull final Activity activity,
                                           final long itemSeqNum,
                                           @NonNull final GamebaseDataCallback<PurchasableReceipt> callback) {
            // A numeric argument picks this overload, because it takes a long where the others
            // take a String product ID. It goes to its own facade method, keyed by item sequence
            // number.
            PurchaseFacade.requestReceiptByItemSeq(activity, itemSeqNum, callback);
        }

        /**
         * Obtains the list of purchasable items.
         *
         * @param activity A {@link Activity} context activity
         * @param callback A callback that performs an action when the server returns the result of the request
         */
        public static void requestItemListPurchasable(@NonNull final Activity activity,
                                                      @NonNull final GamebaseDataCallback<List<PurchasableItem>> callback) {
            PurchaseFacade.requestItemList(activity, callback);
        }

        /**
         * Requests the subscription status list.
         *
         * @param activity      A {@link Activity} context activity
         * @param configuration configurations for fetching subscription status.
         * @param callback      The results of subscription status.
         */
        public static void requestSubscriptionsStatus(@NonNull final Activity activity,
                                                      @NonNull PurchasableConfiguration configuration,
                                                      @NonNull final GamebaseDataCallback<List<PurchasableSubscriptionStatus>> callback) {
            PurchaseFacade.requestSubscriptionStatus(activity, configuration, callback);
        }
    }

    /**
     * A Push module of Gamebase Android SDK
     */
    public static final class Push {
        /**
         * Queries the push configuration.
         *
         * @param activity A {@link Activity} context activity
         * @param callback A callback that performs an action when the server returns the result of the request
         * @see #queryTokenInfo(Activity, GamebaseDataCallback)
         */
        public static void queryPush(@NonNull final Activity activity, @NonNull final GamebaseDataCallback<PushConfiguration> callback) {
            PushFacade.requestPushConfiguration(activity, callback);
        }

        /**
         * Registers push with the given configuration and notification options.
         *
         * @param activity            A {@link Activity} context activity
         * @param config              for registering push
         * @param notificationOptions for notification options
         * @param callback            A callback that performs an action when the server returns the result of the request
         */
        public static void registerPush(@NonNull final Activity activity,
                                        @NonNull final PushConfiguration config,
                                        @NonNull final GamebaseNotificationOptions notificationOptions,
                                        @NonNull final GamebaseCallback callback) {
            PushFacade.registerPushWithOptions(activity, config, notificationOptions, callback);
        }

        /**
         * Registers push with the given configuration.
         *
         * @param activity A {@link Activity} context activity
         * @param config   for registering push
         * @param callback A callback that performs an action when the server returns the result of the request
         */
        public static void registerPush(final @NonNull Activity activity, final @NonNull PushConfiguration config, final @NonNull GamebaseCallback callback) {
            PushFacade.registerPush(activity, config, callback);
        }

        /**
         * Obtains the push token info
         *
         * @param activity A {@link Activity} context activity
         * @param callback A callback that performs an action when the server returns the result of the request
         */
        public static void queryTokenInfo(@NonNull final Activity activity,
                                          @NonNull final GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            PushFacade.requestPushTokenInfo(activity, callback);
        }

        /**
         * Gets the notification options
         *
         * @param context Android Application context
         *
         * @return the notification options
         */
        public static GamebaseNotificationOptions getNotificationOptions(@NonNull final Context context) {
            return PushFacade.getNotificationOptions(context);
        }

        /**
         * Queries whether notifications are allowed
         *
         * @param context  Android Application context
         * @param callback A callback that receives whether notifications are allowed
         */
        public static void queryNotificationAllowed(@NonNull final Context context,
                                                    @NonNull final GamebaseDataCallback<Boolean> callback) {
            PushFacade.queryPushEnabled(context, callback);
        }
    }

    /**
     * A TemporaryWithdrawal Module of Gamebase Android SDK
     */
    public static final class TemporaryWithdrawal {
        /**
         * Requests temporary withdrawal.
         *
         * @param activity A {@link Activity} context activity
         * @param callback A callback that performs an action when the server returns the result of the request
         */
        public static void requestWithdrawal(@NonNull final Activity activity,
                                             @Nullable final GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            // This is a temporary withdrawal; immediate withdrawal below goes through a different
            // AuthManager method. The callback may be null.
            AuthManager.requestTemporaryWithdrawal(callback);
        }

        /**
         * Withdraw the user's account immediately.
         *
         * @param activity Android Activity context
         * @param callback A listener to receive the result of the withdraw.
         */
        public static void withdrawImmediately(@NonNull final Activity activity,
                                               @Nullable final GamebaseCallback callback) {
            // This takes the same path as Gamebase.withdraw. Both end in AuthManager.withdraw with
            // the caller's activity and callback, so changing one changes the other.
            Gamebase.withdraw(activity, callback);
        }

        /**
         * Cancels the withdrawal of the user's account.
         *
         * @param activity Android Activity context
         * @param callback A listener to receive the result of the cancel withdrawal.
         */
        public static void cancelWithdrawal(@NonNull final Activity activity,
                                            @Nullable final GamebaseCallback callback) {
            // This goes to the AuthManager method that cancels a temporary withdrawal. The
            // callback may be null.
            AuthManager.cancelTemporaryWithdrawal(callback);
        }
    }

    /**
     * A Web Module of Gamebase Android SDK
     */
    public static final class WebView {

        /**
         * Opens the custom WebView view.
         *
         * @param activity Android Activity context
         * @param url      String of URL to be displayed
         */
        public static void showWebView(@NonNull final Activity activity,
                                       @NonNull final String url) {
            // Config, close callback, extra headers and action are all filled in as null.
            showWebView(activity, url, null, null, null, null);
        }

        /**
         * Opens the custom WebView view.
         *
         * @param activity Android Activity context
         * @param url      The URL address of the page to be loaded
         * @param config   WebView configuration
         */
        public static void showWebView(@NonNull final Activity activity,
                                       @NonNull final String url,
                                       @NonNull final GamebaseWebViewConfiguration config) {
            // Only the configuration is kept; the close callback, headers and action are filled in
            // as null.
            showWebView(activity, url, config, null, null, null);
        }

        /**
         * Opens the custom WebView view.
         *
         * @param activity               Android Activity context
         * @param url                    The URL address of the page to be loaded
         * @param config                 WebView configuration
         * @param closeCallback          Callback occured by clicking the close button
         * @param additionalHeaderFields Header to be added when loading the URL
         * @param action                 Event that should be performed after the webview is closed.
         */
        public static void showWebView(@NonNull final Activity activity,
                                       @NonNull final String url,
                                       @Nullable final GamebaseWebViewConfiguration config,
                                       GamebaseCallback closeCallback,
                                       List<String> additionalHeaderFields,
                                       GamebaseDataCallback<String> action) {
            // The last three parameters carry no nullability annotation. The shorter overloads
            // always pass null for them, so the wrapper has to accept null.
            WebViewStaticWrapper.showWebView(activity, url, config, closeCallback, additionalHeaderFields, action);
        }

        /**
         * Closes the WebView being shown.
         *
         * @param activity Android activity context
         */
        public static void closeWebView(@NonNull Activity activity) {
            WebViewStaticWrapper.closeWebView(activity);
        }

        /**
         * Opens the external browser with the specific URI.
         *
         * @param activity Android Activity context
         * @param url      String specific URI
         */
        public static void openWebBrowser(@NonNull final Activity activity,
                                          @NonNull final String url) {
            WebViewStaticWrapper.openWebBrowser(activity, url);
        }
    }

    /**
     * A Logger module of Gamebase Android SDK
     */
    public static final class Logger {
        /**
         * Sets the Logger listener
         *
         * @param listener listener object
         */
        public static void setLoggerListener(@NonNull LoggerListener listener) {
            NullCheckingLogger.setLoggerListener(listener);
        }

        /**
         * Does nothing.
         */
        @Deprecated
        public static void initialize(@NonNull final Context context, @NonNull GamebaseCallback callback) {
        }

        /**
         * Initializes with given configuration
         *
         * @param context Android Application context
         * @param config  Logger configuration
         */
        public static void initialize(@NonNull final Context context, @NonNull final LoggerConfiguration config) {
            NullCheckingLogger.initialize(context, config);
        }

        /**
         * Updates user data
         *
         * @param name  Name of data field
         * @param value Value of data field
         */
        public static void setUserField(@NonNull String name, @NonNull Object value) {
            NullCheckingLogger.setUserField(name, value);
        }

        /**
         * Logs message
         *
         * @param message Message string
         */
        public static void debug(@NonNull String message) {
            // The single-argument form does no formatting, so a message containing '%' is logged
            // as written. The same text passed with any further argument goes through
            // String.format instead and may throw.
            NullCheckingLogger.logWithFields(LogLevel.DEBUG, message, null);
        }

        /**
         * Extras reach logWithExtras only when the argument is statically typed Map<String,
         * String>; any other map type binds to the format overload.
         */
        public static void debug(@NonNull String message, @NonNull Map<String, String> extras) {
            NullCheckingLogger.logWithFields(LogLevel.DEBUG, message, extras);
        }

        /**
         * This overload also catches maps that are not typed Map<String, String>, such as a
         * Map<String, Object>. Such a map does not match the extras overload, so it arrives here
         * as a single format argument and its entries are not sent as extras.
         */
        public static void debug(@NonNull String format, @NonNull Object... args) {
            // The format runs before anything reaches NullCheckingLogger. A pattern that does not match
            // its arguments throws an IllegalFormatException here, and nothing is logged.
            // String.format uses the default locale, so numbers follow that locale's separators
            // and digits. Extra arguments that the pattern never uses are dropped without error.
            String message = String.format(format, args);
            NullCheckingLogger.logWithFields(LogLevel.DEBUG, message, null);
        }

        public static void info(@NonNull String message) {
            NullCheckingLogger.logWithFields(LogLevel.INFO, message, null);
        }

        public static void info(@NonNull String message, @NonNull Map<String, String> extras) {
            NullCheckingLogger.logWithFields(LogLevel.INFO, message, extras);
        }

        public static void info(@NonNull String format, @NonNull Object... args) {
            // Same rules as the debug format overload: a mismatched pattern throws before logging,
            // and the default locale applies.
            String message = String.format(format, args);
            NullCheckingLogger.logWithFields(LogLevel.INFO, message, null);
        }

        public static void warn(@NonNull String message) {
            NullCheckingLogger.logWithFields(LogLevel.WARN, message, null);
        }

        public static void warn(@NonNull String message, @NonNull Map<String, String> extras) {
            NullCheckingLogger.logWithFields(LogLevel.WARN, message, extras);
        }

        public static void warn(@NonNull String format, @NonNull Object... args) {
            // Same rules as the debug format overload: a mismatched pattern throws before logging,
            // and the default locale applies.
            String message = String.format(format, args);
            NullCheckingLogger.logWithFields(LogLevel.WARN, message, null);
        }

        public static void error(@NonNull String message) {
            NullCheckingLogger.logWithFields(LogLevel.ERROR, message, null);
        }

        public static void error(@NonNull String message, @NonNull Map<String, String> extras) {
            NullCheckingLogger.logWithFields(LogLevel.ERROR, message, extras);
        }

        public static void error(@NonNull String format, @NonNull Object... args) {
            // Same rules as the debug format overload: a mismatched pattern throws before logging,
            // and the default locale applies.
            String message = String.format(format, args);
            NullCheckingLogger.logWithFields(LogLevel.ERROR, message, null);
        }

        public static void fatal(@NonNull String message) {
            NullCheckingLogger.logWithFields(LogLevel.FATAL, message, null);
        }

        public static void fatal(@NonNull String message, @NonNull Map<String, String> extras) {
            NullCheckingLogger.logWithFields(LogLevel.FATAL, message, extras);
        }

        public static void fatal(@NonNull String format, @NonNull Object... args) {
            // Same rules as the debug format overload: a mismatched pattern throws before logging,
            // and the default locale applies.
            String message = String.format(format, args);
            NullCheckingLogger.logWithFields(LogLevel.FATAL, message, null);
        }

        /**
         * Reports exception
         *
         * @param tag       Exception identifier
         * @param throwable Exception object
         */
        public static void report(@NonNull String tag, @NonNull Throwable throwable) {
            // Null extras are passed on, matching the three-argument report called with null.
            NullCheckingLogger.report(tag, throwable, null);
        }

        /**
         * Reports exception
         *
         * @param tag       Exception identifier
         * @param throwable Exception object
         * @param extras    Additional field
         */
        public static void report(@NonNull String tag, @NonNull Throwable throwable, @Nullable Map<String, String> extras) {
            // extras may be null and is forwarded as is.
            NullCheckingLogger.report(tag, throwable, extras);
        }
    }

    /**
     * A Launching module of Gamebase Android SDK
     */
    public static final class Launching {
        /**
         * Gets the current launching status
         *
         * @return the status for the current
         */
        public static int getLaunchingStatus() {
            return LaunchingController.getInstance().getStatusCode();
        }

        /**
         * Gets the current launching informations
         *
         * @return the informations for the launching
         */
        public static LaunchingInfo getLaunchingInformations() {
            return LaunchingController.getInstance().getLaunchingInfo();
        }
    }

    /**
     * Registers handler to Gamebase Events
     *
     * @param eventHandler Listener to be called when events happen
     */
    public static void addEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.INSTANCE.addHandler(eventHandler);
    }

    /**
     * Removes handler from Gamebase Events
     *
     * @param eventHandler Listener which has been registered previously
     * @see #addEventHandler(GamebaseEventHandler)
     */
    public static void removeEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.INSTANCE.removeHandler(eventHandler);
    }

    /**
     * Removes all handlers from Gamebase Events
     *
     * @see #addEventHandler
     */
    public static void removeAllEventHandler() {
        GamebaseEventHandlerManager.INSTANCE.clearHandlers();
    }

    /**
     * Initializes Gamebase
     *
     * @param activity Android Activity context
     * @param config   {@link GamebaseConfiguration}
     * @param callback A callback that performs an action when the server returns the result of the request
     */
    public static void initialize(final Activity activity, final GamebaseConfiguration config, @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        // Only the callback is marked nullable. activity and config carry no annotation and are
        // forwarded unchanged to GamebaseCore.
        GamebaseCore.getInstance().initialize(activity, config, callback);
    }

    /**
     * Sets the display language code
     * <p>
     * This function can be used when needs to change the UI language.
     *
     * @param displayLanguageCode the display language code
     */
    public static void setDisplayLanguageCode(@NonNull String displayLanguageCode) {
        // The display language is written to LanguageManager, and getDisplayLanguageCode reads it
        // back from there. The device language getter reads GamebaseSystemInfo instead.
        GamebaseSystemInfo.getInstance().getGamebaseLanguage().setDisplayLanguageCode(displayLanguageCode);
    }

    /**
     * Passes an activity result to Gamebase.
     *
     * @param reqCode Request code
     * @param resCode Result code
     * @param intent Intent object
     */
    public static void onActivityResult(
            final int reqCode, final int resCode, final Intent intent) {
        // All three values are forwarded unchanged. Gamebase sees an activity result only if the
        // host activity calls this method.
        GamebaseCore.getInstance().onActivityResult(reqCode, resCode, intent);
    }

    /**
     * Adds observer to receive internal SDK events
     *
     * @param observer Observer object
     */
    public static void addObserver(Observer observer) {
        ObserverDispatcher.INSTANCE.addObserver(observer);
    }

    /**
     * Removes previously registered observer
     *
     * @see #addObserver
     *
     * @param observer Observer object
     */
    public static void removeObserver(Observer observer) {
        ObserverDispatcher.INSTANCE.removeObserver(observer);
    }

    /**
     * Removes all observers
     *
     * @see #addObserver
     */
    public static void removeAllObserver() {
        ObserverDispatcher.INSTANCE.clearObservers();
    }

    /**
     * Adds internal server push event handler
     * <p>
     * The server push event occurs in order that the client can handle the server push
     *
     * @param event Event object
     */
    public static void addServerPushEvent(ServerPushEvent event) {
        ServerPushEventManager.getInstance().addEvent(event);
    }

    /**
     * Removes previously registered server push event handler
     * <p>
     * The server push event occurs in order that the client can handle the server push
     *
     * @param event Event object
     */
    public static void removeServerPushEvent(ServerPushEvent event) {
        ServerPushEventManager.getInstance().removeEvent(event);
    }

    /**
     * Removes all server push event handlers
     * <p>
     * The server push event occurs in order that the client can handle the server push
     */
    public static void removeAllServerPushEvent() {
        ServerPushEventManager.getInstance().clearEvents();
    }

    /**
     * Sets the debug mode
     *
     * @param debugMode true to debug mode
     */
    public static void setDebugMode(boolean debugMode) {
        // Both the Gamebase flag and the CynoVioSdk flag are set from the same value, so the two
        // stay in step when this method is used. isDebugMode reads back only the Gamebase flag, so
        // a change made directly on CynoVioSdk elsewhere will not show up there.
        DebugModeStaticWrapperKt.setDebugMode(debugMode);
        // This runs after the Gamebase flag is set, and with the same value.
        CynoVioSdk.setDebugEnabled(debugMode);
    }

    /**
     * Gets the current debug mode
     *
     * @return the current debug mode
     */
    public static boolean isDebugMode() {
        return DebugModeStaticWrapperKt.isDebugMode();
    }

    /**
     * Gets the current SDK version
     *
     * @return the current SDK version
     */
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    /**
     * Checks if the Gamebase SDK is initialized successfully.
     *
     * @return true if the SDK is initialized
     */
    public static boolean isInitialized() {
        // This reads from the same GamebaseCore instance accessor that initialize uses.
        return GamebaseCore.getInstance().isInitialized();
    }

    /**
     * Checks if the Gamebase SDK is in sandbox mode.
     *
     * @return true if the SDK is in sandbox mode.
     */
    public static boolean isSandbox() {
        // Sandbox state is read from LaunchingController, the same source as the Launching
        // getters, not from GamebaseCore.
        return LaunchingController.getInstance().isSandbox();
    }

    /**
     * Gets device country code
     *
     * @return The device country code
     */
    public static String getCountryCodeOfDevice() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfDevice();
    }

    /**
     * Gets sim card country code
     *
     * @return SIM card country code
     */
    public static String getCountryCodeOfUSIM() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM();
    }

    /**
     * Gets the carrier code of device
     *
     * @return the carrier code
     */
    public static String getCarrierCode() {
        return GamebaseSystemInfo.getInstance().getCarrierCode();
    }

    /**
     * Gets the carrier name of device
     *
     * @return the carrier name
     */
    public static String getCarrierName() {
        return GamebaseSystemInfo.getInstance().getCarrierName();
    }

    /**
     * Gets country code
     *
     * @return country code
     */
    public static String getCountryCode() {
        return GamebaseSystemInfo.getInstance().getCountryCode();
    }

    /**
     * Gets device language code
     *
     * @return language code
     */
    public static String getDeviceLanguageCode() {
        return GamebaseSystemInfo.getInstance().getDeviceLanguageCode();
    }

    /**
     * Gets display language code of the Gamebase
     *
     * @return language code
     */
    public static String getDisplayLanguageCode() {
        return GamebaseSystemInfo.getInstance().getDisplayLanguageCode();
    }

    /**
     * Condition whether the value is success of {@link GamebaseException}
     *
     * @param exception Gamebase exception
     * @return true if the exception denotes success
     */
    public static boolean isSuccess(@Nullable final GamebaseException exception) {
        // A null exception is accepted and passed on as is; the result is decided by
        // GamebaseError.isSuccess.
        return GamebaseError.isSuccess(exception);
    }

    /**
     * Issues the code of copied game account.
     *
     * @param callback A listener to receive the issued transfer account information
     */
    public static void issueTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        AuthManager.issueTransferAccount(callback);
    }

    /**
     * Queries the copied game account information.
     *
     * @param callback A listener to receive a copied game account information.
     */
    public static void queryTransferAccount(final GamebaseDataCallback<TransferAccountInfo> callback) {
        AuthManager.queryTransferAccount(callback);
    }

    /**
     * Renews a copied game account token.
     *
     * @param config   An {@link TransferAccountRenewConfiguration}
     * @param callback A listener to receive a renewal result of the copied game account token
     */
    public static void renewTransferAccount(final @NonNull TransferAccountRenewConfiguration config,
                                            final GamebaseDataCallback<TransferAccountInfo> callback) {
        AuthManager.renewTransferAccount(config, callback);
    }

    /**
     * Starts signup with the copied game account using idpCode and credential from the copied.
     *
     * @param idpCode    Identity provider code received from copied game
     * @param credential Credential information received from copied game
     * @param callback   A listener to receive a transfer account information.
     */
    public static void transferAccountWithIdPLogin(final String idpCode,
                                                   final String credential,
                                                   final GamebaseDataCallback<AuthToken> callback) {
        // idpCode and credential are forwarded unchanged, with no checks in this method.
        AuthManager.transferAccountWithIdPLogin(idpCode, credential, callback);
    }

    /************************************************************************
     * Auth
     ************************************************************************/

    /**
     * Requests Login.
     *
     * @param activity      A {@link Activity} context activity
     * @param idpCode       Authentication provider code
     * @param configuration configuration for login
     * @param callback      The results of login.
     */
    public static void login(@NonNull Activity activity,
                             String idpCode,
                             @Nullable Map<String, Object> configuration,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        AuthManager.login(activity, idpCode, configuration, callback);
    }

    /**
     * Requests Login.
     *
     * @param activity Android Activity context
     * @param idpCode  Authentication provider code
     * @param callback The results of login (optional)
     */
    public static void login(@NonNull Activity activity,
                             String idpCode,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        // A null configuration is forwarded, so this call behaves the same as the four-argument
        // login with null.
        login(activity, idpCode, null, callback);
    }

    /**
     * Requests Login with an IdP token.
     *
     * @param activity A {@link Activity} context activity
     * @param idPToken IdP token information
     * @param callback The results of login (optional)
     */
    public static void login(@NonNull Activity activity,
                             @NonNull Map<String, Object> idPToken,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        // A literal null as the second argument does not compile, because it matches both this Map
        // overload and the String idpCode overload. A typed variable or a cast is needed to pick
        // one.
        AuthManager.loginWithIdPToken(activity, idPToken, callback);
    }

    /**
     * Requests Login the last logged-in authentication provider.
     *
     * @param activity      A {@link Activity} context activity
     * @param configuration configuration for login
     * @param callback      The results of login.
     */
    public static void loginForLastLoggedInProvider(@NonNull Activity activity,
                                                    @Nullable Map<String, Object> configuration,
                                                    @Nullable GamebaseDataCallback<AuthToken> callback) {
        AuthManager.loginForLastLoggedInProvider(activity, configuration, callback);
    }

    /**
     * Requests Login the last logged-in authentication provider.
     *
     * @param activity Android Activity context
     * @param callback The results of login (optional)
     */
    public static void loginForLastLoggedInProvider(@NonNull Activity activity,
                                                    @Nullable GamebaseDataCallback<AuthToken> callback) {
        // This calls AuthManager directly with a null configuration rather than going through the
        // overload above. Both end in the same AuthManager method.
        AuthManager.loginForLastLoggedInProvider(activity, null, callback);
    }

    /**
     * Requests last logged-in authentication provider.
     *
     * @param callback The results of auth provider.
     */
    public static void requestLastLoggedInProvider(@NonNull GamebaseDataCallback<String> callback) {
        AuthManager.requestLastLoggedInProvider(callback);
    }

    /**
     * Logout
     *
     * @param callback The results of logout (optional)
     */
    public static void logout(@NonNull final Activity activity, @Nullable GamebaseCallback callback) {
        AuthManager.logout(activity, callback);
    }

    /**
     * Withdraw user
     *
     * @param callback The results of withdraw (optional)
     */
    public static void withdraw(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        AuthManager.withdraw(activity, callback);
    }

    /**
     * Gets the user ID of Gamebase.
     *
     * @return The user ID, non-null if the user is logged in
     */
    public static String getUserID() {
        return AuthManager.getUserID();
    }

    /**
     * Requests the AccessToken.
     *
     * @return The AccessToken, non-null if the user is logged in
     */
    public static String getAccessToken() {
        return AuthManager.getAccessToken();
    }

    /**
     * Gets the last logged-in authentication provider.
     *
     * @return The IdPCodes, non-null if the user is logged in
     */
    public static @Nullable String getLastLoggedInProvider() {
        // This is the only auth getter here marked nullable; a null result has to be handled.
        return AuthManager.getLastLoggedInProvider();
    }

    /**
     * Registers mapping with already logged in IdP
     *
     * @param activity A {@link Activity} context activity
     * @param idpCode  Authentication provider code
     * @param callback The results of add mapping (optional)
     */
    public static void addMapping(@NonNull Activity activity,
                                  @NonNull String idpCode,
                                  @Nullable GamebaseDataCallback<AuthToken> callback) {
        // A null configuration is forwarded, so this matches the four-argument addMapping called
        // with null.
        addMapping(activity, idpCode, null, callback);
    }

    /**
     * Registers mapping with already logged in IdP
     *
     * @param activity      A {@link Activity} context activity
     * @param idpCode       Authentication provider code
     * @param configuration configuration for add mapping
     * @param callback      The results of add mapping (optional)
     */
    public static void addMapping(@NonNull Activity activity,
                                  @NonNull String idpCode,
                                  @Nullable Map<String, Object> configuration,
                                  @Nullable GamebaseDataCallback<AuthToken> callback) {
        AuthManager.addMapping(activity, idpCode, configuration, callback);
    }

    /**
     * Registers mapping with already logged in IdP
     *
     * @param activity A {@link Activity} context activity
     * @param idPToken IdP token information
     * @param callback The results of add mapping (optional)
     */
    public static void addMapping(@NonNull Activity activity,
                                  @NonNull Map<String, Object> idPToken,
                                  @Nullable GamebaseDataCallback<AuthToken> callback) {
        // A literal null as the second argument does not compile, because it matches both this Map
        // overload and the String idpCode overload. A typed variable or a cast is needed to pick
        // one.
        AuthManager.addMappingWithIdPToken(activity, idPToken, callback);
    }

    /**
     * Register and change mapping forcibly
     *
     * @param activity                A {@link Activity} context activity
     * @param idpCode                 Authentication provider code
     * @param addMappingTicketForce   Mapping ticket which has been issued
     * @param configuration           configuration for add mapping forcibly
     * @param callback                The results of add mapping forcibly (optional)
     */
    public static void addMappingForcibly(@NonNull Activity activity,
                                          @NonNull String idpCode,
                                          @NonNull String addMappingTicketForce,
                                          @Nullable Map<String, Object> configuration,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        // idpCode, ticket, configuration and callback go through unchanged; configuration and
        // callback may be null.
        AuthManager.addMappingForcibly(activity, idpCode, addMappingTicketForce, configuration, callback);
    }

    /**
     * Register and change mapping forcibly
     *
     * @param activity         A {@link Activity} context activity
     * @param idpCode          Authentication provider code
     * @param mappingTicketKey Mapping ticket which has been issued
     * @param callback         The results of add mapping forcibly (optional)
     */
    public static void addMappingForcibly(@NonNull Activity activity,
                                          @NonNull String idpCode,
                                          @NonNull String mappingTicketKey,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        // A null configuration is forwarded, so this matches the five-argument addMappingForcibly
        // called with null.
        addMappingForcibly(activity, idpCode, mappingTicketKey, null, callback);
    }

    /**
     * Register and change mapping forcibly
     *
     * @param activity       A {@link Activity} context activity
     * @param forcingTicket  {@link ForcingMappingTicket}
     * @param callback       The results of add mapping forcibly (optional)
     */
    public static void addMappingForcibly(@NonNull Activity activity,
                                          @NonNull ForcingMappingTicket forcingTicket,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        // This overload takes a ForcingMappingTicket object instead of a separate idpCode and
        // ticket string. changeLogin below takes the same ticket type.
        AuthManager.addMappingForciblyWithTicket(activity, forcingTicket, callback);
    }

    /**
     * Register and change mapping forcibly
     *
     * @param activity         A {@link Activity} context activity
     * @param idPToken         IdP token information
     * @param mappingTicketKey Mapping ticket which has been issued
     * @param callback         The results of add mapping forcibly (optional)
     */
    public static void addMappingForcibly(@NonNull Activity activity,
                                          @NonNull Map<String, Object> idPToken,
                                          @NonNull String mappingTicketKey,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        // A literal null as the second argument does not compile, because it matches both this Map
        // overload and the four-argument String idpCode overload. A typed variable or a cast is
        // needed.
        AuthManager.addMappingForciblyWithIdPToken(activity, idPToken, mappingTicketKey, callback);
    }

    /**
     * Change login
     *
     * @param activity       A {@link Activity} context activity
     * @param forcingTicket  {@link ForcingMappingTicket}
     * @param callback       The results of change login (optional)
     */
    public static void changeLogin(@NonNull Activity activity,
                                   @NonNull ForcingMappingTicket forcingTicket,
                                   @Nullable GamebaseDataCallback<AuthToken> callback) {
        // This takes the same ForcingMappingTicket type as addMappingForcibly, but goes to a
        // separate AuthManager method.
        AuthManager.changeLogin(activity, forcingTicket, callback);
    }

    /**
     * Unregister mapping with IdP
     *
     * @param activity      A {@link Activity} context activity
     * @param idpCode       Authentication provider code
     * @param callback      The results of remove mapping (optional)
     */
    public static void removeMapping(@NonNull Activity activity,
                                     @NonNull String idpCode,
                                     @Nullable GamebaseCallback callback) {
        AuthManager.removeMapping(activity, idpCode, callback);
    }

    /**
     * Gets the AccessToken of IdP
     *
     * @param idpCode Authentication provider code
     */
    public static String getAuthProviderAccessToken(@NonNull String idpCode) {
        return AuthManager.getAuthProviderAccessToken(idpCode);
    }

    /**
     * Gets the user ID of IdP
     *
     * @param idpCode Authentication provider code
     */
    public static String getAuthProviderUserID(@NonNull String idpCode) {
        return AuthManager.getAuthProviderUserID(idpCode);
    }

    /**
     * Gets the profile of IdP
     *
     * @param idpCode Authentication provider code
     */
    public static AuthProviderProfile getAuthProviderProfile(@NonNull String idpCode) {
        return AuthManager.getAuthProviderProfile(idpCode);
    }

    /**
     * Gets the idp code list of logged
     */
    public static List<String> getAuthMappingList() {
        return AuthManager.getAuthMappingList();
    }

    /**
     * Gets the user ban information
     */
    public static BanInfo getBanInfo() {
        return AuthManager.getBanInfo();
    }
}
