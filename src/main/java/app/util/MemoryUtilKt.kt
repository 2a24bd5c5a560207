/*
 * Reports whether the device can spare requiredMemoryByte. It fails if there is no ActivityManager
 * or memory is low, then needs at least that much free memory and a per-app heap class above 64
 * MB.
 */
package app.util

import android.app.ActivityManager
import android.content.Context

import com.pridalio.android.gamebase.base.log.Logger

fun hasEnoughMemory(context: Context, requiredMemoryByte: Int): Boolean {
    val memoryInfo = ActivityManager.MemoryInfo()
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

    if (activityManager == null) {
        return false
    }

    activityManager.getMemoryInfo(memoryInfo)

    if (memoryInfo.lowMemory) {
        return false
    }

    val isEnoughMemory = memoryInfo.availMem >= requiredMemoryByte
    Logger.d("MemoryUtil", "requiredMemoryByte : $requiredMemoryByte, availMem : ${memoryInfo.availMem}")

    if (!isEnoughMemory) {
        return false
    }

    // The check is strictly greater than, so a memoryClass of exactly 64 returns false.
    val appMemoryEnough = 64
    if (activityManager.memoryClass > appMemoryEnough) {
        return true
    }

    return false
}
