/*
 * Loads localized string containers from files and an asset on a coroutine, then answers key
 * lookups by trying the display, device, default and "en" language codes in turn, and finally
 * returning the key itself. initialize builds the resource list and hands it to loadResource,
 * which fills containers, sets isFinishedLoadResource and only then applies the requested display
 * code. Launching results, whether success or failure, feed updateLanguageSettingsByLaunching,
 * which replaces the device and default codes and may move an unsupported display code to a
 * supported one. waitForInitialization polls the same finished flag so callers can wait for
 * loading.
 */
package com.pridalio.android.gamebase

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util.CoroutineLauncher as CoroutineHelper
import com.pridalio.android.gamebase.device.DeviceLanguage
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LanguageByLaunching
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import com.pridalio.android.gamebase.launching.listener.LaunchingFailureListener
import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener
import app.localization.LocalizedString
import app.localization.LocalizedStrings
import language.source.LocalizedStringContainer
import language.source.SourceFactory

/**
 * Acts as a launching listener for both the info-update and failure cases, so either outcome can
 * adjust the language codes.
 */
class GamebaseLanguage : BaseLaunchingInfoListener(), LaunchingFailureListener {
    companion object {
        /**
         * Last fallback code, used both in lookups and when choosing a display language after
         * launching.
         */
        const val DEFAULT_LANGUAGE_CODE = "en"
        private const val TAG = "GamebaseLanguage"

        // Source type: asset
        const val UNITY_LOCALIZED_JSON_ASSET_PATH = "Gamebase/localizedstring.json"
        // Source type: file
        const val USER_LOCALIZED_JSON_FILE_NAME = "localizedstring.json"
        const val DEFAULT_LOCALIZED_JSON_FILE_NAME = "defaultlocalizedstring.json"
    }

    // Language code from Launching.
    @VisibleForTesting
    var defaultLanguageCodeFromLaunching = DEFAULT_LANGUAGE_CODE

    /**
     * Starts from the device's language and is replaced only by a non-blank code from launching.
     */
    @VisibleForTesting
    var deviceLanguageCodeFromLaunching = DeviceLanguage.getLanguage()

    // Target language code for localization.
    private var needUpdateDisplayLanguageByLaunching = false
    /**
     * The setter marks a code that no loaded container has as pending, so a later launching update
     * can swap it. For example, setting "xx" with only "en" and "ko" loaded leaves "xx" set and
     * raises the flag. A launching device code of "ko" then moves the display code to "ko".
     */
    var displayLanguageCode: String = deviceLanguageCodeFromLaunching
        set(value) {
            // Cleared first so that setting a supported code cancels an earlier pending
            // replacement.
            needUpdateDisplayLanguageByLaunching = false
            if (gamebaseLocalizedStringContainer.hasLanguage(value).not()) {
                needUpdateDisplayLanguageByLaunching = true
            }
            field = value
        }

    /**
     * Filled only by loadResource, in resource-list order, and only with containers whose load
     * succeeded.
     */
    internal val containers = mutableListOf<LocalizedStringContainer>()

    /**
     * Lazily wraps all loaded containers.
     */
    private val gamebaseLocalizedStringContainer by lazy {
        LocalizedStringContainer(containers)
    }

    /**
     * Returns the same lazily created wrapper used by every lookup in this class.
     */
    fun getLocalizedStringContainer(): LocalizedStrings {
        return gamebaseLocalizedStringContainer
    }

    /**
     * Returns the localized value of the key, falling back through the display, device,
     * default and "en" language codes, and finally to the key itself.
     */
    @SuppressWarnings("WeakerAccess")
    fun getLocalizedStringValue(localizedStringKey: String): String {
        fun <T> getDefaultValue(value: T): T = value

        // Logs the missing key and then returns it unchanged, so the caller shows the key instead
        // of an empty value.
        fun <T> warnAndReport(value: T): T {
            logException(
                "GamebaseLanguage.getLocalizedStringValue",
                "The key '" + value + "' is not exist in " + USER_LOCALIZED_JSON_FILE_NAME
            )
            return getDefaultValue(value)
        }

        // Lookups made before loading completes return the key itself rather than a value from
        // partly filled containers.
        if (!isFinishedLoadResource) {
            logException(
                 "GamebaseLanguage.getLocalizedStringValue"
                ,"GamebaseLanguage.getLocalizedStringValue(${localizedStringKey}) is called before finishing GamebaseLanguage.loadResource!"
            )
            return getDefaultValue(localizedStringKey)
        }

        // Get localized strings for specific key.
        gamebaseLocalizedStringContainer.getLocalizedStringValues(localizedStringKey).also { localizedStrings ->
            // Check displayed language code.
            localizedStrings[displayLanguageCode.lowercase()]?.let {
                // Each code is lowercased before indexing. With display "KO" and device "ja", a
                // key that has only "ja" text skips this step and returns at the device step.
                return it
            }

            // Check device language code.
            localizedStrings[deviceLanguageCodeFromLaunching.lowercase()]?.let {
                return it
            }

            // Check default language code.
            localizedStrings[defaultLanguageCodeFromLaunching.lowercase()]?.let {
                return it
            }

            // Last, return "en" value.
            localizedStrings[DEFAULT_LANGUAGE_CODE.lowercase()]?.let {
                return it
            }
        }

        // Reached when none of the four codes has a value, including when the key is absent from
        // every container.
        return warnAndReport(localizedStringKey)
    }

    /**
     * The default argument reads displayLanguageCode at call time, so it follows later launching
     * updates.
     */
    fun getLocalizedStrings(languageCode: String = displayLanguageCode): LocalizedString {
        return gamebaseLocalizedStringContainer.getContainer(languageCode)
    }

    /**
     * Set once by loadResource after every resource has been tried; nothing shown here resets it.
     */
    internal var isFinishedLoadResource = false

    /**
     * If the display language is not supported, it falls back to the device, default or "en" language.
     */
    private fun updateLanguageSettingsByLaunching(
        defaultLanguageCodeFromLaunching: String?
        , deviceLanguageCodeFromLaunching: String?
    ) {
        // A null or empty default code keeps the previous value. Only the device check below also
        // rejects whitespace-only codes, because it uses isNullOrBlank.
        if (defaultLanguageCodeFromLaunching.isNullOrEmpty()) {
            Logger.w(TAG, "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty).")
            logException(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty)."
            )
        } else {
            Logger.v(TAG, "Default language code is updated to '$defaultLanguageCodeFromLaunching' from '${this.defaultLanguageCodeFromLaunching}'.")
            this.defaultLanguageCodeFromLaunching = defaultLanguageCodeFromLaunching
        }

        if (deviceLanguageCodeFromLaunching.isNullOrBlank()) {
            Logger.w(TAG, "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty).")
            logException(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty)."
            )
        } else {
            Logger.v(TAG, "Device language code is updated to '$deviceLanguageCodeFromLaunching' from '${this.deviceLanguageCodeFromLaunching}'.")
            this.deviceLanguageCodeFromLaunching = deviceLanguageCodeFromLaunching
        }

        // Runs only when the display code was set to an unsupported language. It takes the first
        // supported code among device, default and "en", and the setter then clears the flag. If
        // none is supported, both the display code and the flag stay as they are.
        if (needUpdateDisplayLanguageByLaunching) {
            listOf(
                 this.deviceLanguageCodeFromLaunching
                ,this.defaultLanguageCodeFromLaunching
                ,DEFAULT_LANGUAGE_CODE
            ).forEach {
                if (gamebaseLocalizedStringContainer.hasLanguage(it)) {
                    Logger.v(TAG, "Display language code is updated to '$it' from '${this.displayLanguageCode}'.")
                    this.displayLanguageCode = it
                    return
                }
            }
        }
    }

    /*-------------------*
     * LaunchingListener *
     *-------------------*/
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        updateLanguageSettingsByLaunching(
             launchingInfo.defaultLanguageCodeFromLaunching
            ,launchingInfo.deviceLanguageCodeFromLaunching
        )
    }

    override fun onGetLaunchingFailed(gbException: GamebaseException) {
        // A failure that carries no language data yields null, and then no code changes.
        LanguageByLaunching.from(gbException)?.let {
            updateLanguageSettingsByLaunching(
                 it.defaultLanguage
                ,it.deviceLanguage
            )
        }
    }

    /*----------------------*
     * Initialize functions *
     *----------------------*/
    /**
     * Waits until the resources are loaded, at most 2 seconds, then calls the callback.
     */
    @SuppressWarnings("WeakerAccess")
    fun waitForInitialization(callback: () -> Unit) {
        // Polls every 100ms after an initial 100ms wait. If loading ends at 350ms, the check at
        // about 400ms breaks out. At 2000ms withTimeout cancels the wait, and finally still calls
        // the callback, whether or not loading has finished.
        CoroutineHelper.launch("$TAG.waitForInitialization()") {
            try {
                withTimeout(
                    timeMillis = 2_000L // Maximum timeout is 2s.
                ) {
                    var sleepTime = 100L
                    delay(sleepTime)
                    while (true) {
                        Logger.v(TAG, "Wait for ${sleepTime}ms for finishing $TAG.initialize().")
                        if (isFinishedLoadResource) {
                            break
                        }
                        sleepTime = 100L
                        delay(sleepTime)
                    }
                }
            } finally {
                callback()
            }
        }
    }

    /**
     * The default display code is read at call time, so it reflects any launching update that has
     * already arrived.
     */
    fun initialize(context: Context, displayLanguageCode: String = deviceLanguageCodeFromLaunching, callback: (() -> Unit)?) {
        val resourceList = mutableListOf<Pair<GamebaseStringSourceType, String>>()

        // Resources are tried in this order: default file, asset, then user file. The containers
        // keep that order.
        resourceList.add(GamebaseStringSourceType.FILE to DEFAULT_LOCALIZED_JSON_FILE_NAME)
        resourceList.add(GamebaseStringSourceType.ASSET to UNITY_LOCALIZED_JSON_ASSET_PATH)
        resourceList.add(GamebaseStringSourceType.FILE to USER_LOCALIZED_JSON_FILE_NAME)

        loadResource(context, resourceList) {
            // Assigned only after loading, so the setter's hasLanguage check sees the loaded
            // languages rather than an empty set.
            this.displayLanguageCode = displayLanguageCode

            callback?.invoke()
        }
    }

    @SuppressWarnings("WeakerAccess")
    fun initialize(context: Context, callback: (() -> Unit)?) {
        initialize(context, deviceLanguageCodeFromLaunching, callback = callback)
    }

    fun initialize(context: Context) {
        initialize(context, null)
    }

    /**
     * Set up localization resources.
     *
     * @param resourceList List of resources
     */
    @VisibleForTesting
    @SuppressWarnings("WeakerAccess")
    fun loadResource(context: Context, resourceList: List<Pair<GamebaseStringSourceType, String>>, callback: () -> Unit) {
        CoroutineHelper.launch("$TAG.loadResource(resourceList)") {
            val originalLogLevel = Logger.getLogLevel()
            // Logging is forced to level 2 while sources load. It is restored afterwards only if
            // nobody changed it in the meantime, so a level set elsewhere during loading is kept.
            Logger.setLogLevel(2)
            val changedLogLevel = Logger.getLogLevel()
            var count = 0
            resourceList.forEach { obj ->
                val type = obj.first
                val path = obj.second

                val startTime = System.currentTimeMillis()
                // Sources load one after another. A failed result adds nothing, so its keys are
                // simply absent from lookups.
                SourceFactory.createSource(type).loadWithResultFuture(context, path).also { result ->
                    if (result.isSuccess) {
                        containers.add(
                            result.container
                        )
                    }
                }

                // The counter numbers every resource from 0, whether or not its load succeeded.
                Logger.v(TAG, "Checked/Loaded localized string container file #${count++} : ${System.currentTimeMillis() - startTime}ms")
            }
            // Restore the log level unless it was changed meanwhile.
            if (Logger.getLogLevel() == changedLogLevel) {
                Logger.setLogLevel(originalLogLevel)
            }

            // Touches the lazy wrapper after all containers are added. The returned codes are not
            // used.
            gamebaseLocalizedStringContainer.getLanguageCodes()

            // Set before the callback runs, so the callback and any waitForInitialization poll see
            // the finished state.
            isFinishedLoadResource = true

            callback()
        }
    }
}
