package com.pridalio.android.gamebase.toastlogger

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

/**
 * 로거 설정 정보를 갖는 value object 클래스.
 */
class LoggerConfiguration private constructor(val appKey: String, val enableCrashReporter: Boolean, val zoneType: String) :
    ValueObject() {

    /**
     * [LoggerConfiguration] object를 생성하기 위한 Builder.
     *
     * @property appKey 콘솔에서 생성된 appKey
     * @property enableCrashReporter CrashReporter 기능을 활성화할지 여부
     * @property zoneType FREEZONE 인지 REALZONE 인지 구분하기 위한 값
     */
    @Keep
    data class Builder(private val appKey: String, private val enableCrashReporter: Boolean) {
        /**
         * Defaults to "real". Being outside the primary constructor, zoneType is ignored by the
         * data class equals, hashCode and copy; a copy falls back to "real".
         */
        private var zoneType: String = "real"

        constructor(appKey: String, enableCrashReporter: Boolean, zoneType: String) : this(appKey, enableCrashReporter) {
            this.zoneType = zoneType
        }

        /**
         * zoneType 값을 설정하기 위한 메서드
         */
        fun setZoneType(zoneType: String): Builder {
            this.zoneType = zoneType
            return this
        }

        /**
         * 입력한 값을 갖는 [LoggerConfiguration] object를 생성하는 메서드.
         */
        fun build(): LoggerConfiguration {
            // Takes the current values, so later setZoneType calls do not change configurations
            // already built.
            return LoggerConfiguration(appKey, enableCrashReporter, zoneType)
        }
    }

    companion object {
        /**
         * [LoggerConfiguration.Builder] object를 생성하는 메서드.
         *
         * @param appKey 콘솔에서 생성된 appKey
         * @param enableCrashReporter CrashReporter 기능을 활성화할지 여부
         */
        @JvmStatic
        @JvmOverloads
        @Keep
        fun newBuilder(appKey: String, enableCrashReporter: Boolean = true): Builder {
            // @JvmOverloads also gives Java a one-argument overload where enableCrashReporter is
            // true.
            return Builder(appKey, enableCrashReporter)
        }
    }
}
