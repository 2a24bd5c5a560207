/*
 * Decides which server-provided pages may be shown by keeping, per SolvaLixType, a repository map
 * from page ID to the epoch millisecond time at which that page may appear again.
 * migrateToNewFormatIfOldKeyExist converts an older list of hidden IDs into that map and then
 * clears the old data, so it needs to run before the map is read. updateLocalNextTimeData prunes
 * the map and addNextPopupTime records a new time. filterPageListToShow uses shouldShowCurrentId
 * to keep pages whose time has passed or was never stored. The functions that read or write the
 * map take a repository argument defaulting to a new SolvaLixRepository, so callers can supply
 * their own.
 */
package com.pridalio.android.gamebase.solvalix.util

import android.text.format.DateUtils
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import org.json.JSONArray
import solvalix.repository.SolvaLixRepository
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.solvalix.data.NextPopupTimeInfo

private const val TAG = "SolvaLixHideManager"

fun getCurrentTime(): Long = System.currentTimeMillis()

fun migrateToNewFormatIfOldKeyExist(repository: SolvaLixRepository = SolvaLixRepository()) {
    Logger.v(TAG, "migrateToNewFormatIfOldKeyExist()")
    // The old data is only converted when isPopupDisabled reports it; otherwise the stored map is
    // left untouched.
    val exist = repository.isPopupDisabled()
    if (!exist) {
        Logger.v(TAG, "Not exist. return")
        return
    }

    // Each old entry becomes hide time plus one day, so an ID hidden at 1,000 ms is shown again
    // from 86,401,000 ms.
    toHideTimeMap(loadHideIdList())
        .also {
            Logger.v(TAG, "migrateToNewFormatIfOldKeyExist() : $it")
            repository.saveNextTimeMap(SolvaLixType.POPUP, it)
        }

    // The old data is cleared only after the converted map has been saved.
    repository.clearDisabledPopups()
}

/**
 * 이전 형식의 숨김 정보를 ID별 다음 표시 시간(숨긴 시간 + 하루) 맵으로 변환한다.
 */
@VisibleForTesting
fun toHideTimeMap(oldList: List<HideIdInfo>): Map<Long, Long> {
    // associate keeps the last entry when the old list repeats an ID.
    return oldList.associate { hideIdInfo ->
        val nextTimeMs = hideIdInfo.hideTimeMs + DateUtils.DAY_IN_MILLIS
        Logger.v(
            TAG,
            "${hideIdInfo.id} : ${hideIdInfo.hideTimeMs} => ${hideIdInfo.id} : $nextTimeMs"
        )
        hideIdInfo.id to nextTimeMs
    }
}

fun updateLocalNextTimeData(
    type: SolvaLixType,
    pageIdListFromServer: List<Long>,
    repository: SolvaLixRepository = SolvaLixRepository()
): Map<Long, Long> {
    Logger.v(TAG, "updateLocalNextTimeData() pageIdListFromServer: $pageIdListFromServer")

    val cachedNextTime = repository.getNextTimeMap(type)
    Logger.v(TAG, "updateLocalNextTimeData() savedNextTime: $cachedNextTime")

    return cachedNextTime
        .filter { it.key in pageIdListFromServer && getCurrentTime() < it.value }
        .also {
            // The pruned map replaces the stored one and is also returned to the caller.
            repository.replaceNextTimeMap(type, it)
        }
}

fun filterPageListToShow(
    type: SolvaLixType,
    pageListFromServer: List<SolvaLixInfo.PageInfo>,
    repository: SolvaLixRepository = SolvaLixRepository()
): List<SolvaLixInfo.PageInfo> {
    Logger.v(TAG, "filterPageListToShow() pageListFromServer: $pageListFromServer")

    // Pages with no stored time pass the filter, so new server pages are shown.
    return pageListFromServer.filter({
        shouldShowCurrentId(type, it.solvaLixId, repository)
    })
}

/**
 * 다음 표시시간 정보를 추가한다.
 *
 */
fun addNextPopupTime(
    type: SolvaLixType,
    nextPopupTimeInfo: NextPopupTimeInfo,
    repository: SolvaLixRepository = SolvaLixRepository()
): Map<Long, Long> = repository.getNextTimeMap(type).let { cachedNextTimeMap ->
    Logger.v(TAG, "cachedMap($cachedNextTimeMap)")
    cachedNextTimeMap
        .toMutableMap()
        .also { cpy: MutableMap<Long, Long> ->

            val nextTime = nextPopupTimeInfo.nextTime
            // A null nextTime leaves the copy unchanged, but the copy is still saved.
            val nextTimeMs = nextTime?.let { it.toLong() }
            // put overwrites any earlier time for the same pageId.
            nextTimeMs?.let { cpy.put(nextPopupTimeInfo.pageId, it) }
            Logger.v(TAG, "addNextPopupTime($nextPopupTimeInfo)")
        }
        .also () { cpy ->
            repository.saveNextTimeMap(type, cpy)
        }
}

/**
 * 이미지 공지사항이 보이기가 가능한 지 확인한다.
 *
 * @param solvaLixId 대상 Notice ID
 *
 * @return [Boolean] 보이기가 가능하면 true, 아니라면 false.
 */
fun shouldShowCurrentId(
    type: SolvaLixType,
    solvaLixId: Long,
    repository: SolvaLixRepository = SolvaLixRepository()
): Boolean {
    // A page is shown once the current time reaches its stored time, including exactly at it; a
    // missing entry, and likewise a stored value of -1, means show.
    Logger.v(TAG, "shouldShowCurrentId($solvaLixId)")
    // 저장된 다음 표시 시간이 없으면 -1 이 반환된다.
    return repository
        .getNextPopupTime(type, solvaLixId, -1L)
        .takeIf { it != -1L }
        ?.let { findNextPopupTime ->
            val currentTime = getCurrentTime()
            (currentTime >= findNextPopupTime).also {
                Logger.v(TAG, "ID($solvaLixId) : CurrentTime($currentTime) ${if (it) ">=" else "<"} HideTime($findNextPopupTime)")
                Logger.v(TAG, "ID($solvaLixId, $findNextPopupTime) : ${if (it) "SHOW" else "HIDE"}")
            }
        }
        ?: true
}

private fun nowMillis() = System.currentTimeMillis()

/**
 * Any failure while reading yields an empty list, so migration then saves an empty map.
 */
private fun loadHideIdList(): List<HideIdInfo> = try {
    // Read from the store that isPopupDisabled checks and the preferences migration moved it to.
    val json = PreferencesUtil.PreferencesHelper.getString("gamebase.solvalix.disable.id.list", "")

    // The object format is tried first and the plain ID array second.
    try {
        // Current format: HideInfoConverter JSON
        ValueObject.fromJson(json!!, HideInfoConverter::class.java)
            .hideIdList!!
            .map {
                // A missing hide time defaults to now and a missing hide type to "HIDE_24_HOURS".
                HideIdInfo(
                    it.id,
                    it.hideTimeMs ?: nowMillis(),
                    it.hideType ?: "HIDE_24_HOURS"
                )
            }
            .toMutableList()
    } catch (e: Exception) {
        try {
            // Older format: JSON array of IDs
            JsonUtil.toLongList(JSONArray(json))
                .map {
                    // Only the ID is given; the other fields take HideIdInfo's defaults.
                    HideIdInfo(id = it)
                }
                .toMutableList()
        } catch (e: Exception) {
            ArrayList()
        }
    }
} catch (e: Exception) {
    ArrayList()
}
