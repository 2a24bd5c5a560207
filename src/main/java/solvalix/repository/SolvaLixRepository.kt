package solvalix.repository

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.repository.NextPopupTimeInfoMap

/**
 * SolvaLixRepository is a repository class for managing the image notice popup settings.
 */
class SolvaLixRepository {

    /**
     * Get next popup time of specified notice.
     *
     * @param id The notice id to be checked.
     * @return The next popup time or defaultValue if there is nothing to get.
     */
    fun getNextPopupTime(type: SolvaLixType, id: Long, defaultValue: Long): Long {
        return getNextTimeMap(type)[id] ?: defaultValue
    }

    /**
     * get next popup timestamp map.
     * You can extract the necessary information from the timestamp map returned.
     *
     * @return The loaded map.
     */
    fun getNextTimeMap(type: SolvaLixType): Map<Long, Long> {
        // Entries are keyed by the enum constant name. Renaming a constant leaves its stored times
        // unreachable.
        return loadNextTimeIdMap()[type.name] ?: mapOf()
    }

    /**
     * save next popup timestamp map.
     *
     * @param newMap the new map to be saved.
     */
    fun saveNextTimeMap(type: SolvaLixType, newMap: Map<Long, Long>) {
        // This reads, changes and writes the whole map, so entries for other notice types are
        // kept.
        val fullMap = loadNextTimeIdMap().toMutableMap()
        Logger.v(LOG_TAG, "fullMap : $fullMap")
        fullMap[type.name] = newMap
        Logger.v(LOG_TAG, "updated fullMap : $fullMap")
        val map = NextPopupTimeInfoMap(fullMap)
        Logger.v(LOG_TAG, "putNextPopupTimeMap() : $map")
        PreferencesUtil.PreferencesHelper.putString(KEY_NEXT_TIME_MAP, map.toString())
    }

    /**
     * replace whole map for the specified type.
     *
     * @param newMap the new map to be saved.
     */
    fun replaceNextTimeMap(type: SolvaLixType, newMap: Map<Long, Long>) {
        // Every other notice type's entries are dropped. Only this type survives in the stored
        // value.
        val map = NextPopupTimeInfoMap(mapOf(type.name to newMap))
        Logger.v(LOG_TAG, "removeOtherTypesAndPutNextPopupTimeMap() : $map")
        PreferencesUtil.PreferencesHelper.putString(KEY_NEXT_TIME_MAP, map.toString())
    }

    /**
     * check if the popup is disabled by the user.
     *
     * @return true if the popup is disabled, false otherwise.
     */
    fun isPopupDisabled(): Boolean {
        // Only the presence of the key counts. Its stored content is never read.
        return PreferencesUtil.PreferencesHelper.containsKey(KEY_DISABLED_POPUPS)
    }

    /**
     * Clear the disabled popups.
     */
    fun clearDisabledPopups() {
        PreferencesUtil.PreferencesHelper.remove(KEY_DISABLED_POPUPS)
    }

    private fun loadNextTimeIdMap(): Map<String, Map<Long, Long>> {
        return try {
            // A missing key yields an empty string, so the parser is skipped and an empty map is
            // returned.
            val json = PreferencesUtil.PreferencesHelper.getString(KEY_NEXT_TIME_MAP, "") ?: ""

            if (json.isEmpty()) {
                return mapOf()
            }

            ValueObject.fromJson(json, NextPopupTimeInfoMap::class.java).nextTimeIdMap
        } catch (e: Exception) {
            // Unreadable stored data is treated as no data. The next save then overwrites it with
            // a fresh map.
            mapOf()
        }
    }

    companion object {
        private const val LOG_TAG = "SolvaLixRepository"

        private const val KEY_NEXT_TIME_MAP = "gamebase.solvalix.next.show.time.id.list"

        private const val KEY_DISABLED_POPUPS = "gamebase.solvalix.disable.id.list"
    }
}
