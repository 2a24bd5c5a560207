package com.pridalio.android.gamebase.util2

import android.app.ActivityManager
import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger

object MemoryUtil {
    private const val TAG = "MemoryUtil"

    /**
     * 단말기의 메모리가 충분한지 체크한다.
     *
     * @param context Application context.
     * @param requiredMemoryByte 메모리 가용량.
     * @return 디바이스 메모리가 Gamebase Core SDK 구동에 충분하면 true.
     */
    @JvmStatic
    fun hasEnoughMemory(context: Context, requiredMemoryByte: Int): Boolean {
        val memInfo = ActivityManager.MemoryInfo()
        // A missing ActivityManager counts as not enough memory.
        val actManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            ?: return false

        actManager.getMemoryInfo(memInfo)
        // A device in the low-memory state fails whatever availMem says.
        if (memInfo.lowMemory) {
            return false
        }

        val isSufficientMemory = memInfo.availMem >= requiredMemoryByte
        Logger.d(TAG, "requiredMemoryByte : $requiredMemoryByte, availMem : ${memInfo.availMem}")
        if (!isSufficientMemory) {
            return false
        }

        // The per-app heap class, given in megabytes, must also exceed 64.
        return actManager.memoryClass > 64
    }
}
