package com.cynovio.android.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the processes of running apps that ActivityManager lets this app see: name, start time
 * and memory figures.
 */
public final class ProcessInfoProvider {
    private ProcessInfoProvider() {
    }

    /** One running process. */
    public static final class ProcessInfo {
        private final String processName;
        private final long startTime;
        private final long memoryUsage;
        private final long storageSize;

        ProcessInfo(String processName, long startTime, long memoryUsage, long storageSize) {
            this.processName = processName;
            this.startTime = startTime;
            this.memoryUsage = memoryUsage;
            this.storageSize = storageSize;
        }

        public String getProcessName() {
            return processName;
        }

        /** Milliseconds after boot at which the process started; 0 when unknown. */
        public long getStartTime() {
            return startTime;
        }

        /** Proportional set size in bytes. */
        public long getMemoryUsage() {
            return memoryUsage;
        }

        /** Bytes of the process's memory that are swapped out to storage. */
        public long getStorageSize() {
            return storageSize;
        }
    }

    /**
     * Returns null when ActivityManager or its process list is unavailable.
     */
    @Nullable
    public static List<ProcessInfo> getRunningProcesses(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }

        int[] pids = new int[processes.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = processes.get(i).pid;
        }
        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);

        List<ProcessInfo> result = new ArrayList<>();
        for (int i = 0; i < pids.length; i++) {
            long memoryUsage = 0;
            long storageSize = 0;
            if (memoryInfos != null && i < memoryInfos.length && memoryInfos[i] != null) {
                memoryUsage = memoryInfos[i].getTotalPss() * 1024L;
                storageSize = readKilobytes(memoryInfos[i].getMemoryStat("summary.total-swap")) * 1024L;
            }
            result.add(new ProcessInfo(processes.get(i).processName, readStartTime(pids[i]), memoryUsage, storageSize));
        }
        return result;
    }

    private static long readKilobytes(@Nullable String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The 22nd field of /proc/[pid]/stat is the start time in clock ticks after boot. The process
     * name (2nd field) is in parentheses and may hold spaces, so fields are counted after it.
     */
    private static long readStartTime(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return 0;
            }
            int end = line.lastIndexOf(')');
            if (end < 0) {
                return 0;
            }
            String[] fields = line.substring(end + 2).split(" ");
            // fields[0] is the 3rd field (state), so the 22nd field is fields[19].
            if (fields.length < 20) {
                return 0;
            }
            long ticks = Long.parseLong(fields[19]);
            long ticksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK);
            return ticksPerSecond > 0 ? ticks * 1000L / ticksPerSecond : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
