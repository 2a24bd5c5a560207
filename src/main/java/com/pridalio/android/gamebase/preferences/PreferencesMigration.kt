/*
 * Brings stored preferences up to the latest schema version by running one-step migrations in
 * order, starting from the stored version. The stored version comes from a saved key, or is
 * inferred when that key is missing. The version is rewritten after every step.
 */
package com.pridalio.android.gamebase.preferences

import android.content.Context
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.preferences.migration.migrate1To2

/**
 * Migration PreferencesUtil
 *
 */
private const val TAG = "PreferencesMigration"

private const val PREFS_KEY_VERSION = "gamebase.base.preferences.version"

private fun getLatestVersion(): Int {
    return "2".toInt()
}

private fun getStoredVersion(): Int {
    return PreferencesUtil.getInt(PREFS_KEY_VERSION, -1).run {
        if (this > 0) {
            return@run this
        }

        // With no saved version, a legacy key marks the data as version 1. Otherwise the data
        // counts as new and is stamped with the latest version, so nothing migrates.
        val version = if (PreferencesUtil.contains("internal_report_configuration")) {
            // Since prefs have 'internal_report_configuration' key, the stored version is 1.
            1
        } else {
            // Otherwise, the stored version is the latest version.
            val latestVersion = getLatestVersion()
            saveVersion(latestVersion)
            latestVersion
        }

        return@run version
    }
}

private fun saveVersion(version: Int) {
    PreferencesUtil.putInt(PREFS_KEY_VERSION, version)
}

fun migrate(context: Context) {
    val latestVersion = getLatestVersion()

    // With stored 1 and latest 2, this runs migrateVersion(1) once. A stored version of 2 gives an
    // empty range.
    for (storedVersion in getStoredVersion() until latestVersion) {
        migrateVersion(context, storedVersion)
    }
}

private fun migrateVersion(context: Context, version: Int) {
    val prevVersion = version
    val nextVersion = prevVersion + 1

    val message = "$prevVersion -> $nextVersion"

    Logger.d(TAG, "migrateVersion($message)")
    val startTime = System.currentTimeMillis()

    when (prevVersion) {
        1 -> {
            // Migrate PreferencesUtil from version 1 to version 2.
            migrate1To2(context)
        }
    }

    // Saved after each step, even for versions with no branch in the when, so a later run resumes
    // from the next step.
    saveVersion(nextVersion)

    val duration = System.currentTimeMillis() - startTime
    Logger.d(TAG, "migration $message takes : ${duration}ms")
}
