/*
 * Wraps Resources and PackageManager lookups so callers use one signature on every API level. Each
 * method checks the SDK level and calls either the newer overload or the older int-flag or
 * theme-less one. Any exception the platform throws is passed through to the caller.
 */
package com.pridalio.android.gamebase.util2

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.Resources
import android.os.Build

object AndroidCompatUtil {
    @JvmStatic
    fun getColorCompat(resources: Resources, id: Int, theme: Resources.Theme?): Int {
        // On API 23 and above, the theme resolves theme-dependent colors. Below that level, the
        // theme argument is ignored.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(id, theme)
        } else {
            resources.getColor(id)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, UnsupportedOperationException::class)
    @JvmStatic
    fun getApplicationInfoCompat(packageManager: PackageManager, packageName: String, flags: Int = 0): ApplicationInfo {
        // API 33 added typed flag objects, so the int flags are widened to long and wrapped.
        // Earlier levels take the int directly. A missing package throws NameNotFoundException.
        return if (Build.VERSION.SDK_INT >= 33) {
            val flags = PackageManager.ApplicationInfoFlags.of(flags.toLong())
            packageManager.getApplicationInfo(packageName, flags)
        } else {
            packageManager.getApplicationInfo(packageName, flags)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, UnsupportedOperationException::class)
    @JvmStatic
    fun getProviderInfoCompat(packageManager: PackageManager, componentName: ComponentName, flags: Int): ProviderInfo {
        // Uses the same level split as getApplicationInfoCompat, with the flags wrapped as
        // ComponentInfoFlags.
        return if (Build.VERSION.SDK_INT >= 33) {
            val flags = PackageManager.ComponentInfoFlags.of(flags.toLong())
            packageManager.getProviderInfo(componentName, flags)
        } else {
            packageManager.getProviderInfo(componentName, flags)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, UnsupportedOperationException::class)
    @JvmStatic
    fun getPackageInfoCompat(packageManager: PackageManager, packageName: String, flags: Int): PackageInfo {
        // Uses the same level split, with the flags wrapped as PackageInfoFlags.
        return if (Build.VERSION.SDK_INT >= 33) {
            val flags = PackageManager.PackageInfoFlags.of(flags.toLong())
            packageManager.getPackageInfo(packageName, flags)
        } else {
            packageManager.getPackageInfo(packageName, flags)
        }
    }
}
