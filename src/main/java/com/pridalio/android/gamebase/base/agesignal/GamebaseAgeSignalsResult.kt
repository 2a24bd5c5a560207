/*
 * Carries the age signals from a Play Age Signals AgeSignalsResult in read-only, nullable fields.
 * Instances are made only through the Builder, whose setters return the builder itself so calls
 * can chain. from() fills that builder from an AgeSignalsResult, passing each value through
 * unchanged.
 */
package com.pridalio.android.gamebase.base.agesignal

import androidx.annotation.Keep
import com.google.android.play.agesignals.AgeSignalsResult
import com.pridalio.android.gamebase.base.ValueObject
import java.util.Date
import kotlin.jvm.JvmStatic

@Keep
class GamebaseAgeSignalsResult private constructor(
    private val userStatus: Int?,
    private val ageLower: Int?,
    private val ageUpper: Int?,
    private val installId: String?,
    private val mostRecentApprovalDate: Date?,
) : ValueObject() {
    fun userStatus(): Int? = userStatus
    fun ageLower(): Int? = ageLower
    fun ageUpper(): Int? = ageUpper
    fun installId(): String? = installId
    fun mostRecentApprovalDate(): Date? = mostRecentApprovalDate

    class Builder {
        private var userStatus: Int? = null
        private var ageLower: Int? = null
        private var ageUpper: Int? = null
        private var installId: String? = null
        private var mostRecentApprovalDate: Date? = null

        /**
         * Null is accepted and leaves that field empty in the built result; if a setter is called
         * twice, the later value wins.
         */
        fun setUserStatus(value: Int?) = apply { userStatus = value }
        fun setAgeLower(value: Int?) = apply { ageLower = value }
        fun setAgeUpper(value: Int?) = apply { ageUpper = value }
        fun setInstallId(value: String?) = apply { installId = value }
        fun setMostRecentApprovalDate(value: Date?) = apply { mostRecentApprovalDate = value }

        /**
         * Each call makes a new result from the builder's values at that moment, so one builder
         * can produce several results.
         */
        fun build() = GamebaseAgeSignalsResult(userStatus, ageLower, ageUpper, installId, mostRecentApprovalDate)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()

        @JvmStatic
        fun from(result: AgeSignalsResult?): GamebaseAgeSignalsResult? {
            // A null input gives null, not an empty result; run makes the input the receiver, so
            // userStatus() and the other getters read from it.
            return result?.run {
                GamebaseAgeSignalsResult.newBuilder()
                    .setUserStatus(userStatus())
                    .setAgeLower(ageLower())
                    .setAgeUpper(ageUpper())
                    .setInstallId(installId())
                    .setMostRecentApprovalDate(mostRecentApprovalDate())
                    .build()
            }
        }
    }
}
