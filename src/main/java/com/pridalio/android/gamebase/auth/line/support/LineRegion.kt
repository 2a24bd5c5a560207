/*
 * Saves and looks up the LINE region. The saved value lives in preferences under
 * LineConstants.REGION_KEY. getRegion and resolveRegion map a requested region through the
 * channels entry of the provider configuration, falling back to its default region. saveRegion
 * with null or empty input clears the stored value instead.
 */
package com.pridalio.android.gamebase.auth.line.support

import com.pridalio.android.gamebase.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.device.getIgnoreCase
import com.pridalio.android.gamebase.util.StringUtils

const val CHANNELS_KEY = "channels"
/** Key of the region field within the channels entry of the provider configuration */
const val REGION_FIELD_KEY = "region"

/**
 * Returns the saved LINE region.
 *
 * @return The saved region, otherwise null.
 */
fun getSavedRegion(): String? {
    return PreferencesUtil.getString(LineConstants.REGION_KEY, null)
}

fun getRegion(providerConfiguration: AuthProviderConfiguration?, region: String?): String? {
    if (providerConfiguration == null) {
        return null
    }

    return if (StringUtils.isNullOrEmpty(region)) {
        providerConfiguration.getDefaultRegion()
    } else {
        // The lookup ignores case, so "abc" and "ABC" find the same entry; an unknown region
        // yields null.
        providerConfiguration.getMap(CHANNELS_KEY, REGION_FIELD_KEY)?.getIgnoreCase(region)?.toString()
    }
}

fun saveRegion(region: String?) {
    if (!StringUtils.isNullOrEmpty(region)) {
        PreferencesUtil.putString(LineConstants.REGION_KEY, region)
    } else {
        clearRegion()
    }
}

fun resolveRegion(providerConfiguration: AuthProviderConfiguration?, region: String?): String? {
    val r = getRegion(providerConfiguration, region)
    // A region with no matching entry falls back to the default region here.
    return if (StringUtils.isNullOrEmpty(r)) {
        providerConfiguration?.getDefaultRegion()
    } else {
        r
    }
}

fun clearRegion() {
    PreferencesUtil.remove(LineConstants.REGION_KEY)
}
