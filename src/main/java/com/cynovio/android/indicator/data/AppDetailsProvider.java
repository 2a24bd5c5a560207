package com.cynovio.android.indicator.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.pm.PackageStatsProvider;
import com.cynovio.android.process.ProcessInfoProvider;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.pridalio.android.gamebase.base.util.PermissionsUtil;

/**
 * Produces one string describing installed packages: install time for each, plus start time and
 * memory figures for those that are running. Returns null when nothing can be read.
 */
class AppDetailsProvider implements IndicatorDataProvider {
    private static final String TAG = "AppDetailsData";

    private static long getFirstInstallTime(
            @NonNull Context context,
            @NonNull String packageName)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(packageName, /* flags */ 0);
        return info.firstInstallTime;
    }

    /**
     * Returns null if the package manager or its list is unavailable. Otherwise it filters the
     * returned list in place and returns that same list.
     */
    private static List<ApplicationInfo> queryApplications(
            @NonNull Context context,
            boolean includeLaunchableOnly,
            int excludedFlags) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        if (list == null) {
            return null;
        }

        Iterator<ApplicationInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo app = iterator.next();
            Intent launchIntent = pm.getLaunchIntentForPackage(app.packageName);
            if (includeLaunchableOnly && launchIntent == null) {
                iterator.remove();
                continue;
            }

            // Remove also if any of the excluded flags is set.
            if ((app.flags & excludedFlags) != 0) {
                iterator.remove();
            }
        }

        return list;
    }

    // Logging is disabled.
    private static void log(String message) {
    }

    private static void logSummary(String formattedDetails, int packageCount) {
        log("===================== Installed Packages Info =====================\n");
        log("Package count: " + packageCount);
        log("Data length: " + formattedDetails.length());
        for (String entry : formattedDetails.split(",")) {
            log(entry);
        }
        log("----------------------------------------------------------------\n");
    }

    /**
     * Each package becomes name:install:start:memory:storage followed by a comma, so a non-empty
     * result always ends in ",". Zero values print as empty fields, so a package that is not
     * running gives "name:install:::,".
     */
    private static String formatDetails(@NonNull Collection<AppDetailEntry> entries) {
        // Times are printed in the device's default time zone. A new formatter is made on every
        // call.
        Format format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        StringBuilder builder = new StringBuilder();
        for (AppDetailEntry entry : entries) {
            String packageName = entry.packageName;
            String installTime = entry.installTime != 0 ? format.format(entry.installTime) : "";
            String startTime = entry.startTime != 0 ? format.format(entry.startTime) : "";
            String memoryUsage = entry.memoryUsage != 0 ? Long.toString(entry.memoryUsage) : "";
            String storageSize = entry.storageSize != 0 ? Long.toString(entry.storageSize) : "";
            log(packageName + ", "
                    + installTime + ", "
                    + startTime + ", "
                    + memoryUsage + ", "
                    + storageSize);
            builder.append(packageName).append(":");
            builder.append(installTime).append(":");
            builder.append(startTime).append(":");
            builder.append(memoryUsage).append(":");
            builder.append(storageSize);
            builder.append(",");
        }

        return builder.toString();
    }

    /**
     * Excluded packages, and packages whose info cannot be read, are left out. Running processes
     * are matched to packages by exact process name; any process whose name is not a package name
     * adds nothing.
     */
    private static Collection<AppDetailEntry> collectAppDetails(@NonNull Context context) {
        List<ApplicationInfo> installedApps = getInstalledApplications(context);
        if (installedApps == null) {
            return null;
        }

        List<String> excluded = Arrays.asList(ExcludedPackages.getPackageNames());
        Map<String, AppDetailEntry> resultMap = new HashMap<>();
        for (ApplicationInfo app : installedApps) {
            try {
                String packageName = app.packageName;
                if (excluded.contains(packageName)) {
                    log(packageName + " is excluded.");
                    continue;
                }

                AppDetailEntry entry = new AppDetailEntry();
                entry.packageName = packageName;
                entry.installTime = getFirstInstallTime(context, packageName);
                resultMap.put(packageName, entry);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        List<ProcessInfoProvider.ProcessInfo> processInfos = ProcessInfoProvider.getRunningProcesses(context);
        if (processInfos != null) {
            for (ProcessInfoProvider.ProcessInfo info : processInfos) {
                String packageName = info.getProcessName();
                if (!resultMap.containsKey(packageName)) {
                    continue;
                }

                // This is the wall-clock time at boot. Adding the process start time to it treats
                // that start time as an offset from boot.
                long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                AppDetailEntry entry = resultMap.get(packageName);

                // store start time & memory usage.
                entry.startTime = bootTime + info.getStartTime();
                entry.memoryUsage = info.getMemoryUsage() + info.getStorageSize();

                // store storage size, but only below API 26.
                if (Build.VERSION.SDK_INT < 26) {
                    boolean hasPermission = PermissionsUtil.isPermissionGranted(context,
                            "android.permission.GET_PACKAGE_SIZE");
                    if (hasPermission) {
                        PackageStats packageStats = PackageStatsProvider.getPackageStats(context, packageName);
                        if (packageStats != null) {
                            entry.storageSize = packageStats.dataSize + packageStats.cacheSize;
                        }
                    }
                }
            }
        }

        return resultMap.values();
    }

    private static List<ApplicationInfo> getInstalledApplications(@NonNull Context context) {
        return queryApplications(context, false, 0);
    }

    /**
     * Returns null both when the package list is unavailable and when no entry remains. In either
     * case the collector sends "unknown" for appDetail.
     */
    @Override
    public Object getValue(@NonNull Context context) {
        Collection<AppDetailEntry> entries = collectAppDetails(context);
        if (entries == null) {
            return null;
        }

        String details = formatDetails(entries);

        if (TextUtils.isEmpty(details)) {
            return null;
        }
        return details;
    }

    private static final class AppDetailEntry {
        String packageName;
        long installTime;
        long startTime;
        long memoryUsage;
        long storageSize;
    }
}
