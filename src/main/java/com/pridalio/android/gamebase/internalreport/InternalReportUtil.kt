/*
 * Runs a command under a ReportRule that is given a per-key record kept in preferences.
 * ignoreDuplicatedCommand reads and parses the stored record, then passes it to rule.tryExecute
 * with the current time, a callback that saves an updated record and one that deletes it. The rule
 * decides whether command runs. resetDuplicationCheck deletes the same record.
 */
package com.pridalio.android.gamebase.internalreport

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import app.report.rule.ReportRule

/**
 * Durations in milliseconds, each built from the one before, e.g. DAY_MS = 24 × 3,600,000.
 */
const val MS = 1L
const val SECOND_MS = 1000L
const val MINUTE_MS = 60000L
const val HOUR_MS = 3600000L
const val DAY_MS = 86400000L

const val EXP_BASE = 2.0
const val EXP_STEP_WEEK = 3
const val EXP_STEP_MONTH = 5

private fun toDuplicationKey(reportKey: String) = "gamebase.internal.report.duplication.checker.$reportKey"

fun ignoreDuplicatedCommand(
    key: String,
    rule: ReportRule,
    command: () -> Unit,
) {
    val prefKey = toDuplicationKey(key)

    val serialized = readPreference(prefKey)
    rule.tryExecute(
        System.currentTimeMillis(),
        ReportedInfoContainer.from(serialized),
        { PreferencesUtil.putString(prefKey, it.toJsonString()) },
        getRemovePreferenceFunc(prefKey),
        command,
        )
}

private fun readPreference(key: String): String? {
    // An absent key yields null rather than a default string. The record is written with
    // PreferencesUtil.putString under this key, so that is where it is looked for.
    if (!PreferencesUtil.contains(key))
        return null

    return PreferencesUtil.getString(key, null)
}

private fun getRemovePreferenceFunc(key: String): () -> Unit = {
    PreferencesUtil.remove(key)
}

fun resetDuplicationCheck(key: String) {
    // Uses the same prefixed key as ignoreDuplicatedCommand, so the next call there parses a null
    // record.
    getRemovePreferenceFunc(toDuplicationKey(key))()
}
