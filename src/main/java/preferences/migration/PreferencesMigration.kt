/*
 * Upgrades stored preferences one version at a time, from the stored version up to
 * CURRENT_VERSION, saving the new version number after each step.
 */
package preferences.migration

import android.content.Context

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger

/**
 * [Preferences] 데이터 마이그레이션 처리를 진행합니다.
 *
 * @param context 데이터 마이그레이션을 진행할 [Context] 객체
 */
internal fun migrate(context: Context) {
    // With stored version 1 and target 2 this runs migrateVersion(1) once; a stored version of 2
    // or higher runs nothing.
    for (ver in getStoredVersion() until getTargetVersion()) {
        migrateVersion(context, ver)
    }
}

private const val CURRENT_VERSION = "2"
private const val VERSION_KEY = "gamebase.base.preferences.version"

private fun getTargetVersion(): Int {
    return CURRENT_VERSION.toInt()
}

private fun saveVersion(version: Int) {
    PreferencesUtil.putInt(VERSION_KEY, version)
}

private fun migrateVersion(context: Context, versionFrom: Int) {
    val versionTo = versionFrom + 1
    Logger.d("PreferencesMigration", "migrateVersion($versionFrom -> $versionTo)")
    val startTime = System.currentTimeMillis()

    when (versionFrom) {
        1 -> migrate1To2(context)
        else -> Unit
    }
    // Saved after every step, even one with no migration work, so a later call starts after the
    // last completed step.
    saveVersion(versionTo)

    Logger.d("PreferencesMigration", "migration $versionFrom -> $versionTo takes : ${System.currentTimeMillis() - startTime}ms")
}

private fun getStoredVersion(): Int {
    val storedVersion = PreferencesUtil.getInt(VERSION_KEY, -1)
    if (storedVersion > 0) {
        return storedVersion
    }
    if (PreferencesUtil.contains("internal_report_configuration")) {
        // 버전 정보 없이 기존 데이터만 있으면 버전 1로 간주합니다.
        return 1
    }

    // A fresh install is stamped with the current version at once, so no migration step runs for
    // it.
    getTargetVersion().apply {
        saveVersion(this)
        return this
    }
}
