@file:JvmName("PackageCompatKt")

package app.util

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.Resources
import android.os.Build

/**
 * 지정한 테마를 사용하여 색상 값을 가져오는 함수
 * @see [Resources.getColor]
 */
internal fun Resources.getColorCompat(id: Int, theme: Resources.Theme?): Int {
    // The theme overload needs API 23 or later, and no version check guards it here.
    return getColor(id, theme)
}

/**
 * [android.content.pm.PackageManager]에서 [PackageManager.ApplicationInfoFlags] 를 사용하여 정보를 가져오는 함수
 * @param packageName 설치된 패키지 이름
 * @param flags [PackageManager.getApplicationInfo] 에서 사용한 flag ([PackageManager.ApplicationInfoFlags] 가 아닌 Int 형식의 flag)
 *
 * @see [PackageManager.getApplicationInfo]
 * @see [PackageManager.ApplicationInfoFlags.of]
 *
 * @throws [PackageManager.NameNotFoundException] If an [ApplicationInfo] cannot be found for the package name.
 * @throws [UnsupportedOperationException]
 */
@Throws(PackageManager.NameNotFoundException::class, UnsupportedOperationException::class)
internal fun PackageManager.getApplicationInfoCompat(packageName: String, flags: Int = 0): ApplicationInfo {
    // Levels 33 and up take the typed-flags overload; earlier levels only accept the Int form,
    // which is deprecated from 33 on.
    return if (Build.VERSION.SDK_INT >= 33) {
        // The Int flags are widened to Long, so existing Int flag constants can be passed
        // unchanged.
        getApplicationInfo(
            packageName,
            PackageManager.ApplicationInfoFlags.of(flags.toLong())
        )
    } else {
        // The suppression covers only this call, so other deprecated uses still warn.
        @Suppress("DEPRECATION")
        getApplicationInfo(packageName, flags)
    }
}

/**
 * [android.content.pm.PackageManager]에서 [PackageManager.ComponentInfoFlags] 를 사용하여 정보를 가져오는 함수
 * @param componentName 조회할 컴포넌트 이름
 * @param flags [PackageManager.getProviderInfo] 에서 사용한 flag ([PackageManager.ComponentInfoFlags] 가 아닌 Int 형식의 flag)
 *
 * @see [PackageManager.getProviderInfo]
 * @see [PackageManager.ComponentInfoFlags.of]
 *
 * @throws [PackageManager.NameNotFoundException] If a [ProviderInfo] cannot be found for the component name.
 * @throws [UnsupportedOperationException]
 */
@Throws(PackageManager.NameNotFoundException::class, UnsupportedOperationException::class)
internal fun PackageManager.getProviderInfoCompat(componentName: ComponentName, flags: Int): ProviderInfo {
    // Same version split as getApplicationInfoCompat, using ComponentInfoFlags on 33 and up.
    return if (Build.VERSION.SDK_INT >= 33) {
        getProviderInfo(
            componentName,
            PackageManager.ComponentInfoFlags.of(flags.toLong())
        )
    } else {
        @Suppress("DEPRECATION")
        getProviderInfo(componentName, flags)
    }
}

/**
 * [android.content.pm.PackageManager]에서 [PackageManager.PackageInfoFlags] 를 사용하여 정보를 가져오는 함수
 * @param packageName 설치된 패키지 이름
 * @param flags [PackageManager.getPackageInfo] 에서 사용한 flag ([PackageManager.PackageInfoFlags] 가 아닌 Int 형식의 flag)
 *
 * @see [PackageManager.getPackageInfo]
 * @see [PackageManager.PackageInfoFlags.of]
 *
 * @throws [PackageManager.NameNotFoundException] If a [PackageInfo] cannot be found for the package name.
 * @throws [UnsupportedOperationException]
 */
@Throws(PackageManager.NameNotFoundException::class, UnsupportedOperationException::class)
internal fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int): PackageInfo {
    // Same version split as getApplicationInfoCompat, using PackageInfoFlags on 33 and up.
    return if (Build.VERSION.SDK_INT >= 33) {
        getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(flags.toLong())
        )
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
    }
}
