/*
 * Adapts the game SDK's logging calls to CynoVioLogger. Setup goes through initialize, which
 * builds the library configuration from a LoggerConfiguration. The alternative is
 * initializeWithCallback, which reads the app key, crash-reporter flag and zone from the context
 * and reports the outcome through a callback. The listener, user-field and log methods forward to
 * the library only after it reports itself initialized. LoggerListenerAdapter carries send results
 * back and rewraps errors as GamebaseError values.
 */
package com.pridalio.android.gamebase.toastlogger2

import android.content.Context
import com.cynovio.android.ServiceZone
import com.cynovio.android.logger.CynoVioLogger
import com.cynovio.android.logger.CynoVioLoggerConfiguration
import com.cynovio.android.logger.LogRecord
import com.cynovio.android.logger.LogSendListener
import com.cynovio.android.logger.api.LoggingException
import com.pridalio.android.gamebase.ExceptionChecker
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LogEntry
import com.pridalio.android.gamebase.toastlogger.data.LogFilter
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener
import com.pridalio.android.gamebase.toastlogger.data.CynoVioLogEntry
import com.pridalio.android.gamebase.toastlogger.data.CynoVioLogFilter
import com.pridalio.android.gamebase.toastlogger.data.CynoVioLogLevel
import java.util.HashMap
import com.pridalio.android.gamebase.launching.listener.BaseLaunchingInfoListener

object ToastLoggerBridge : BaseLaunchingInfoListener() {
    private const val TAG = "GamebaseToastLogger"

    /**
     * The body is empty, so launching info updates change no logger setting after setup.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) { }

    /**
     * Unlike initializeWithCallback, this catches nothing, so any exception thrown by
     * CynoVioLogger.initialize reaches the caller.
     */
    fun initialize(
        context: Context,
        loggerConfiguration: LoggerConfiguration
    ) {
        Logger.d(TAG, String.format("initialize(%s)", loggerConfiguration.toString()))

        // The zone name is upper-cased before the lookup, and ServiceZone.REAL is passed as the
        // default.
        val zoneType = loggerConfiguration.zoneType.uppercase()
        val serviceZone = ServiceZone.findOrDefault(zoneType, ServiceZone.REAL)
        // enableCrashReporter is what gets passed as the logging-enabled setting, and the same
        // mapping is used in initializeWithCallback.
        val cynoVioLoggerConfiguration = CynoVioLoggerConfiguration.builder()
            .setAppKey(loggerConfiguration.appKey)
            .setLoggingEnabled(loggerConfiguration.enableCrashReporter)
            .setServiceZone(serviceZone)
            .build()

        CynoVioLogger.initialize(cynoVioLoggerConfiguration)
    }

    fun initializeWithCallback(context: Context, callback: (GamebaseException?) -> Unit) {
        val (appKey, error) = getAppKey(context)

        // An error or a missing app key ends setup before the logger is configured. The callback
        // receives the error as getAppKey returned it, or an invalid-argument error if there is none.
        if (ExceptionChecker.isError(error) || appKey == null) {
            callback(error ?: GamebaseError.newError("com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                                                     GamebaseError.INVALID_PARAMETER, IllegalArgumentException("App key is not configured.")))
            return
        }

        // The crash-reporter flag and service zone are read from the context only after the app
        // key check has passed.
        val enableCrashReporter = isCrashReporterEnabled(context)
        val serviceZone = getServiceZone(context)
        val loggerConfiguration = CynoVioLoggerConfiguration.builder()
            .setAppKey(appKey)
            .setLoggingEnabled(enableCrashReporter)
            .setServiceZone(serviceZone)
            .build()

        try {
            CynoVioLogger.initialize(loggerConfiguration)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            Logger.w(TAG, e.message)
            callback(
                GamebaseError.newError("com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                                       GamebaseError.INVALID_PARAMETER, e))
            return
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Logger.w(TAG, e.message)
            callback(
                GamebaseError.newError("com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                                       GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR, e))
            return
        }

        // This runs only when CynoVioLogger.initialize returned normally, so on every path that
        // does not throw the callback is called exactly once.
        callback(null)
    }

    fun setCrashListener(adapter: CrashListener) {
        // Each entry point below returns with only a warning when CynoVioLogger.isInitialized() is
        // false, so calls made before initialization are dropped, not queued.
        if (!CynoVioLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }

        Logger.d(TAG, "setCrashListener()")
        // The lambda calls getUserFields each time CynoVioLogger.setCrashListener invokes it, so the
        // fields are read at that moment and not captured now.
        CynoVioLogger.setCrashListener {
            adapter.getUserFields()
        }
    }

    fun setLoggerListener(listener: LoggerListener) {
        if (!CynoVioLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }

        Logger.d(TAG, "setLoggerListener()")
        // Only the adapter is registered, so the listener sees LogEntry and LogFilter values,
        // never the library's own record types.
        CynoVioLogger.setLogListener(LoggerListenerAdapter(listener))
    }

    fun setUserField(field: String, value: Any) {
        if (!CynoVioLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }

        // value.toString() is used only for the debug line, and the value itself goes to putField
        // unchanged.
        Logger.d(TAG, String.format("setUserField(%s, %s)", field, value.toString()))
        CynoVioLogger.putField(field, value)
    }

    fun log(cynoVioLogLevel: CynoVioLogLevel, message: String, userFields: Map<String, String>) {
        if (!CynoVioLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }
        // A new LogRecord is built on each call, holding the level, the message as its body and
        // all entries of userFields.
        CynoVioLogger.sendLog(
            LogRecord.builder()
                .setLevel(cynoVioLogLevel)
                .setBody(message)
                .putAllUserFields(userFields)
                .build()
        )
    }

    fun logException(message: String, throwable: Throwable, userFields: Map<String, String>) {
        if (!CynoVioLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }
        // Unlike log, no LogRecord is built here: the message, throwable and user fields go
        // straight to logExceptionWithData.
        CynoVioLogger.logExceptionWithData(message, throwable, userFields)
    }

    /**
     * Converts each CynoVioLogEntry to a LogEntry before forwarding it. onFilter passes the
     * filter only by its name.
     */
    internal class LoggerListenerAdapter(private val listener: LoggerListener) : LogSendListener {
        override fun onSuccess(record: CynoVioLogEntry) {
            listener.onSuccess(LogEntry(record))
        }

        override fun onSave(record: CynoVioLogEntry) {
            listener.onSave(LogEntry(record))
        }

        override fun onFilter(record: CynoVioLogEntry, logFilter: CynoVioLogFilter) {
            listener.onFilter(LogEntry(record), LogFilter(logFilter.name))
        }

        override fun onError(cynoVioLogEntry: CynoVioLogEntry, t: Exception) {
            // Only a LoggingException is rewritten. Any other exception reaches the listener as it
            // came in.
            var throwable = t
            if (throwable is LoggingException) {
                val loggingException = throwable
                var extras = loggingException.result.extras
                // A null extras map is replaced by an empty one so that the isEmpty check below
                // cannot fail.
                if (extras == null) {
                    extras = HashMap()
                }

                // For example, the message "send failed" with extras {k=v} becomes "send failed
                // (extras:{k=v})", while empty extras leave just the message. A null message
                // becomes the text "null" in both branches.
                val message: String = if (extras.isEmpty()) {
                    throwable.message.toString()
                } else {
                    throwable.message + " (extras:" + extras + ")"
                }
                // The new GamebaseException takes the LoggingException class name, its code and
                // its cause. The LoggingException itself is not attached as the cause.
                throwable = GamebaseException(LoggingException::class.java.canonicalName, loggingException.code, message, throwable.cause)
            }

            // Every error, rewritten or not, reaches the listener wrapped in a GamebaseError with
            // LOGGER_EXTERNAL_LIBRARY_ERROR.
            listener.onError(
                LogEntry(cynoVioLogEntry),
                GamebaseError.newError("com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger",
                                       GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR, throwable)
            )
        }
    }
}
