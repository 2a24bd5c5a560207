package com.cynovio.android.pm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import packagestats.PackageStatsObserver;

/**
 * Asks the package manager for a package's sizes (code, data, cache). Only Android below 8.0 has
 * the hidden getPackageSizeInfo call this uses; callers check the version and the
 * GET_PACKAGE_SIZE permission first.
 */
public final class PackageStatsProvider {
    private static final long TIMEOUT_MS = 3000L;

    private PackageStatsProvider() {
    }

    /**
     * Blocks until the package manager answers, at most three seconds. Returns null when the call
     * is unavailable, fails, times out or reports no success.
     */
    @Nullable
    public static PackageStats getPackageStats(@NonNull Context context, @NonNull String packageName) {
        final PackageStats[] result = new PackageStats[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            PackageManager pm = context.getPackageManager();
            Class<?> observerClass = Class.forName(PackageStatsObserver.Stub.DESCRIPTOR);
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, observerClass);
            method.invoke(pm, packageName, new PackageStatsObserver.Stub() {
                @Override
                public void onPackageStats(PackageStats pStats, boolean succeeded) {
                    if (succeeded) {
                        result[0] = pStats;
                    }
                    latch.countDown();
                }
            });
            if (!latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return result[0];
    }
}
