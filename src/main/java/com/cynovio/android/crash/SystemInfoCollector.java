/*
 * Gathers device state into one-line text summaries for crash dumps: activity manager memory,
 * default display size and rotation, Java heap usage, per-process debug memory and internal
 * storage space. Each method queries the system anew on every call, and the only shared state is
 * the Context given to the constructor. Methods that rely on a system service or the data
 * directory return a "No Information" line when it is unavailable.
 */
package com.cynovio.android.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * The system information collector.
 *
 * @see SystemInfoProvider
 */
public class SystemInfoCollector implements SystemInfoProvider {

    /**
     * The Android Context.
     */
    private final Context context;

    /**
     * Creates the SystemInfoCollector.
     *
     * @param context The Android Context.
     */
    public SystemInfoCollector(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Gets the rotation name of the display.
     */
    private static String getRotationName(@NonNull Display display) {
        // Maps the four Surface rotation constants to their names; any other value is printed as
        // its number.
        final int rotation = display.getRotation();
        if (rotation == Surface.ROTATION_0) {
            return "ROTATION_0";
        } else if (rotation == Surface.ROTATION_90) {
            return "ROTATION_90";
        } else if (rotation == Surface.ROTATION_180) {
            return "ROTATION_180";
        } else if (rotation == Surface.ROTATION_270) {
            return "ROTATION_270";
        } else {
            return String.valueOf(rotation);
        }
    }

    /**
     * Gets the ActivityMemoryInfo.
     */
    @Override
    public String getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);

            // availMem is in bytes, and integer division by 1024 gives whole kilobytes, e.g.
            // 3,145,728 bytes becomes 3072kB.
            return "[MemoryInfo] availMem: " + memoryInfo.availMem / 1024 + "kB, lowMemory: " +
                    memoryInfo.lowMemory;
        } else {
            return "[MemoryInfo] No Information";
        }
    }

    /**
     * Gets the DisplayInfo.
     */
    @Override
    public String getDisplayInfo() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point displaySize = new Point();
            defaultDisplay.getSize(displaySize);
            int displayID = defaultDisplay.getDisplayId();

            // Every key is prefixed with the display ID, e.g. "[Display] 0.height: 1920, 0.width:
            // 1080, 0.rotation: ROTATION_0".
            return "[Display] " + displayID + ".height: " + displaySize.y +
                    ", " + displayID + ".width: " + displaySize.x +
                    ", " + displayID + ".rotation: " + SystemInfoCollector.getRotationName(defaultDisplay);
        } else {
            return "[Display] No Information";
        }
    }

    /**
     * Gets the runtime memory information.
     */
    @Override
    public String getRuntimeMemoryInfo() {
        // Despite its name, this holds totalMemory, the heap currently allocated, not the maximum
        // heap. Used is total minus free, e.g. 8192kB total and 2048kB free give 6144kB used.
        long maxMemory = Runtime.getRuntime().totalMemory() / 1024;
        long availMemory = Runtime.getRuntime().freeMemory() / 1024;

        return "[Runtime memory] total: " + maxMemory + "kB, used: " + (maxMemory - availMemory) + "kB, free: " +
                availMemory + "kB";
    }

    /**
     * Gets the debug memory information.
     */
    @Override
    public String getDebugMemoryInfo() {
        Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemoryInfo);

        // Debug.MemoryInfo values are already in kilobytes, so they are printed without
        // conversion.
        return "[Debug.MemoryInfo] dalvikPss: " + debugMemoryInfo.dalvikPss + "kB, dalvikPrivateDirty: " +
                debugMemoryInfo.dalvikPrivateDirty + "kB, dalvikSharedDirty: " + debugMemoryInfo.dalvikSharedDirty + "kB," +
                " nativePss: " + debugMemoryInfo.nativePss + "kB," +
                " nativePrivateDirty: " + debugMemoryInfo.nativePrivateDirty + "kB," +
                " nativeSharedDirty: " + debugMemoryInfo.nativeSharedDirty + "kB," +
                " otherPss: " + debugMemoryInfo.otherPss + "kB," +
                " otherPrivateDirty: " + debugMemoryInfo.otherPrivateDirty + "kB," +
                " otherSharedDirty: " + debugMemoryInfo.otherSharedDirty + "kB";
    }

    /**
     * Gets the DiskInfo.
     */
    @Override
    public String getDiskInfo() {
        final String id = "Internal Disk";

        File file = Environment.getDataDirectory();
        if (file != null) {
            final StatFs stat = new StatFs(file.getPath());

            // Values are held as long so the products below are computed in long arithmetic. For
            // example, blockSize 4096, blockCount 1000 and availBlocks 250 give total 4000kB, used
            // 3000kB and free 1000kB.
            final long blockSize = stat.getBlockSize();
            final long blockCount = stat.getBlockCount();
            final long availBlocks = stat.getAvailableBlocks();

            return "[DiskInfo." + id + "] total: " + ((blockCount * blockSize) / 1024) +
                    "kB, used: " + ((blockCount - availBlocks) * blockSize / 1024) + "kB, free: " +
                    ((availBlocks * blockSize) / 1024) + "kB";
        } else {
            return "[DiskInfo] " + id + " No information";
        }
    }
}
