/*
 * Stores per-type next popup times (maps from notice id to timestamp) inside one preference string
 * that each method reads or rewrites as a whole. Reads parse that string and then pick out one
 * type's entry. putNextPopupTimeMap2 reads every type, replaces one and writes the full set back,
 * while replaceNextPopupTimeMap writes without reading. The disabled-list key is separate and is
 * only checked for presence or removed.
 */
package com.pridalio.android.gamebase.noticestorage

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.repository.NextPopupTimeInfoMap

/**
 * storage 공지 데이터 관리 repository
 *
 */
class SolvaLixRepository {

    /**
     * Maps for every type share one JSON preference keyed by SolvaLixType name. A missing,
     * empty or unparsable value gives an empty map, never an exception.
     */
    private fun loadNextPopupTimeMap(): Map<String, Map<Long, Long>> {
        return try {
            // A null result is turned into an empty string, so it takes the same branch as a
            // missing value.
            val fetchPopupTimeMapString = PreferencesUtil.getProperty<String>("gamebase.solvalix.next.show.time.id.list", "") ?: ""
            if (fetchPopupTimeMapString.isEmpty()) {
                mapOf()
            } else {
                val nextPopupTimeInfoMap = ValueObject.fromJson(fetchPopupTimeMapString, NextPopupTimeInfoMap::class.java)
                nextPopupTimeInfoMap.nextTimeIdMap
            }
        } catch (e: Exception) {
            mapOf()
        }
    }

    fun getNextShowTime(solvaLixType: SolvaLixType, id: Long, defaultTimeStamp: Long): Long {
        val nextTimeIdMap = getNextTimeMap(solvaLixType)
        // Example: if this type's stored map is {7 to 1000}, id 7 gives 1000 and id 8 gives
        // defaultTimeStamp.
        return nextTimeIdMap[id] ?: defaultTimeStamp
    }

    fun getNextTimeMap(solvaLixType: SolvaLixType): Map<Long, Long> {
        // Each call parses the preference again, and a type with no entry gives an empty map.
        return loadNextPopupTimeMap()[solvaLixType.name] ?: emptyMap()
    }

    fun putNextPopupTimeMap2(solvaLixType: SolvaLixType, nextPopupTimeMap: Map<Long, Long>) {
        // Reading first keeps the maps of the other types in the rewritten value.
        val currentMap = loadNextPopupTimeMap().toMutableMap()
        Logger.v("SolvaLixRepository", "fullMap : $currentMap")
        // This replaces the type's whole map, so ids missing from nextPopupTimeMap are dropped for
        // this type.
        currentMap[solvaLixType.name] = nextPopupTimeMap
        Logger.v("SolvaLixRepository", "updated fullMap : $currentMap")
        val infoMap = NextPopupTimeInfoMap(currentMap)
        Logger.v("SolvaLixRepository", "putNextPopupTimeMap() : $infoMap")
        PreferencesUtil.setProperty("gamebase.solvalix.next.show.time.id.list", infoMap.toString())
    }

    // 다른 타입의 데이터는 제거하고 전달받은 타입의 데이터만 저장합니다.
    fun replaceNextPopupTimeMap(solvaLixType: SolvaLixType, newNotNullNextPopupTimeMap: Map<Long, Long>) {
        val infoMap = NextPopupTimeInfoMap(mapOf(solvaLixType.name to newNotNullNextPopupTimeMap))
        Logger.v("SolvaLixRepository", "removeOtherTypesAndPutNextPopupTimeMap() : $infoMap")
        PreferencesUtil.setProperty("gamebase.solvalix.next.show.time.id.list", infoMap.toString())
    }

    /**
     * Only the presence of the key counts here; its value is never read.
     */
    fun isNoticeDisabled() = PreferencesUtil.hasProperty("gamebase.solvalix.disable.id.list")

    fun clearDisabledList() {
        PreferencesUtil.removeProperty("gamebase.solvalix.disable.id.list")
    }
}
