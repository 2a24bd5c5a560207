/*
 * Holds one log record as a map of fixed fields (logType, logLevel, body, createTime,
 * transactionID) plus a separate, optional map of user fields. An entry is built either from a
 * CynoVio LogRecord or through Builder, and both paths stamp createTime with the current time.
 * Builder setters ignore null or empty input, and build() checks the required fields. The typed
 * getters cast values out of the map, and toString merges both maps into indented JSON.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.Preconditions
import com.pridalio.android.gamebase.base.JsonUtil
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

typealias GbLogEntry = LogEntry
typealias CynoVioLogEntry = com.cynovio.android.logger.LogRecord

class LogEntry {
    /**
     * The keys are fixed by the two constructors, and the typed getters below cast on read, so a
     * value of another type here makes that getter throw.
     */
    private val mData: MutableMap<String, Any?> = HashMap()
    /**
     * Stays null until a map is supplied or a first field is set, so userFields can return null.
     */
    private var mUserField: MutableMap<String, Any>? = null

    internal val allData: Map<String, Any?>
        get() = mData

    val createTime: Long
        get() = mData["createTime"] as Long

    constructor(log: CynoVioLogEntry) {
        mData["logType"] = log.logType
        mData["logLevel"] = log.logLevel.toGbLogLevel()
        mData["body"] = log.body
        // The time of construction is used, not any time carried by the source record.
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = log.transactionId
        mUserField = log.userFields
    }

    private constructor(builder: Builder) {
        mData["logType"] = builder.mLogType
        mData["logLevel"] = builder.mLogLevel
        mData["body"] = builder.mLogMessage
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = builder.mTransactionId
        mUserField = builder.mUserField
    }

    internal fun getData(key: String): Any? {
        return mData[key]
    }

    val logLevel: LogLevel
        get() = mData["logLevel"] as LogLevel

    val logMessage: String
        get() = mData["body"] as String

    val logType: String
        get() = mData["logType"] as String

    val transactionId: String
        get() = mData["transactionID"] as String

    fun getUserField(key: String?): Any? {
        // A null key or a missing map both yield null instead of throwing.
        return if (mUserField == null || key == null) null else mUserField!![key]
    }

    val userFields: Map<String, Any>?
        get() = mUserField

    fun setUserField(key: String?, value: Any?) {
        // A null key or null value is dropped silently, and an existing key is overwritten.
        if (key == null || value == null) {
            return
        }
        if (mUserField == null) {
            mUserField = HashMap()
        }
        mUserField!![key] = value
    }

    fun setUserFields(fields: Map<String, Any>?) {
        // Null or empty input leaves the map as it was, and putAll overwrites duplicate keys.
        if (fields.isNullOrEmpty()) {
            return
        }
        if (mUserField == null) {
            mUserField = HashMap()
        }
        mUserField!!.putAll(fields)
    }

    override fun toString(): String {
        return try {
            val userFields =
                if (mUserField != null) JsonUtil.toJSONObject(mUserField) as JSONObject else null
            val data = JSONObject(mData)
                .putOpt("logLevel", logLevel.name)
                .putOpt("userFields", userFields)
            data.toString(2)
        } catch (e: JSONException) {
            e.printStackTrace()
            // If JSON building fails, this falls back to the default Object string.
            super.toString()
        }
    }

    class Builder {
        /**
         * The defaults let build() succeed with no setter calls: type NORMAL, level INFO, an empty
         * message and a random UUID as the transaction id.
         */
        var mUserField: MutableMap<String, Any>? = null
        var mLogType: String? = "NORMAL"
        var mLogLevel: LogLevel? = CynoVioLogLevel.INFO.toGbLogLevel()
        var mLogMessage: String? = ""
        var mTransactionId: String? = UUID.randomUUID().toString()

        fun setLogType(logType: String?): Builder {
            // Null or empty input keeps the current value, so the type can never be set to empty
            // through this setter.
            if (!logType.isNullOrEmpty()) {
                mLogType = logType
            }
            return this
        }

        fun setLogLevel(level: LogLevel?): Builder {
            if (level != null) {
                mLogLevel = level
            }
            return this
        }

        fun setLogMessage(message: String?): Builder {
            // An empty message is accepted here, unlike the type and transaction id.
            if (message != null) {
                mLogMessage = message
            }
            return this
        }

        fun setTransactionId(transactionId: String?): Builder {
            if (!transactionId.isNullOrEmpty()) {
                mTransactionId = transactionId
            }
            return this
        }

        fun setUserField(key: String?, value: Any?): Builder {
            if (key == null || value == null) {
                return this
            }
            if (mUserField == null) {
                mUserField = HashMap()
            }
            mUserField!![key] = value
            return this
        }

        fun setUserFields(userField: Map<String, Any>?): Builder {
            if (userField.isNullOrEmpty()) {
                return this
            }
            if (mUserField == null) {
                mUserField = HashMap()
            }
            mUserField!!.putAll(userField)
            return this
        }

        fun build(): LogEntry {
            // The fields are public vars that can be assigned directly, bypassing the setters, so
            // build() checks them again.
            Preconditions.checkNotNullOrEmpty(mLogType, "Log type cannot be null or empty.")
            Preconditions.checkNotNull(mLogLevel, "Log level cannot be null.")
            Preconditions.checkNotNull(mLogMessage, "Log message cannot be null.")
            Preconditions.checkNotNullOrEmpty(mTransactionId, "Log transaction id cannot be null or empty.")
            return LogEntry(this)
        }
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
