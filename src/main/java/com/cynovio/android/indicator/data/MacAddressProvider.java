package com.cynovio.android.indicator.data;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.network.NetworkUtils;

/**
 * Sends a number derived from the MAC address rather than the address itself. Returns null when no
 * address is available.
 */
class MacAddressProvider implements IndicatorDataProvider {
    @Override
    public Object getValue(@NonNull Context context) throws Exception {
        String macAddress = NetworkUtils.getMacAddress();
        if (macAddress == null) {
            return null;
        }

        return MacAddressConverter.toNumericId(macAddress);
    }
}
