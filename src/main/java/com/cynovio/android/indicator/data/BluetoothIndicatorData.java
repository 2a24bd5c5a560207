/*
 * Turns the device's paired Bluetooth list into one delimited string for an indicator value.
 * getValue checks permission, adapter state and the bonded set in that order, returning null at
 * the first failure, and only then calls serializeDevices. Each device becomes one record of five
 * comma-joined fields, and records are joined with '|'.
 */
package com.cynovio.android.indicator.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.Iterator;
import java.util.Set;

import com.cynovio.android.bluetooth.BluetoothHelper;

import com.pridalio.android.gamebase.base.util.PermissionsUtil;

/**
 * The type Bluetooth indicator data.
 */
class BluetoothIndicatorData implements IndicatorDataProvider {
    /**
     * Separators are fixed characters, so any reader of the string must split on the same three:
     * records by '|', then fields by ','.
     */
    private static final char RECORD_SEPARATOR = '|';
    private static final char FIELD_SEPARATOR = ',';
    private static final char ITEM_SEPARATOR = ';';

    /**
     * Serialize devices string.
     *
     * @param bondedDevices the bonded devices
     * @return the string
     */
    @NonNull
    @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
    private Object serializeDevices(@NonNull Set<BluetoothHelper.BondedDevice> bondedDevices) {
        StringBuilder builder = new StringBuilder();
        BluetoothHelper.BondedDevice bondedDevice;
        for (Iterator<BluetoothHelper.BondedDevice> iterator = bondedDevices.iterator(); iterator.hasNext(); ) {
            bondedDevice = iterator.next();

            // A name can contain ',', which would shift the field split, so each comma is swapped
            // for ';' first; e.g. "Car, Kit" becomes "Car; Kit".
            String name = bondedDevice.getName();
            if (name != null) {
                name = name.replace(FIELD_SEPARATOR, ITEM_SEPARATOR);
            }

            // A null name goes through StringBuilder.append(String) and comes out as the text
            // "null". Field order is name, type, class, major class, bond state, e.g. "Car;
            // Kit,2,7,5,12|".
            builder.append(name).append(FIELD_SEPARATOR)
                    .append(bondedDevice.getType()).append(FIELD_SEPARATOR)
                    .append(bondedDevice.getDeviceClass()).append(FIELD_SEPARATOR)
                    .append(bondedDevice.getMajorDeviceClass()).append(FIELD_SEPARATOR)
                    .append(bondedDevice.getBondState()).append(RECORD_SEPARATOR);
        }

        // Drops the trailing '|' of the last record; the guard keeps an empty builder from failing
        // on deleteCharAt(-1).
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * The permission check at the top returns before serializeDevices is reached, which is what
     * lets the MissingPermission lint warning be suppressed.
     */
    @Override
    @SuppressLint("MissingPermission")
    public Object getValue(@NonNull Context context) {
        // Either permission is enough; null comes back only when both are missing.
        if (!PermissionsUtil.isPermissionGranted(context, Manifest.permission.BLUETOOTH) && !PermissionsUtil.isPermissionGranted(context, Manifest.permission.BLUETOOTH_CONNECT)) {
            return null;
        }

        if (!BluetoothHelper.isBluetoothEnabled()) {
            return null;
        }

        Set<BluetoothHelper.BondedDevice> bondedDevices = BluetoothHelper.getBondedDevices();
        // An empty bonded set gives null rather than an empty string, so callers see one value for
        // "nothing to report".
        if (bondedDevices == null || bondedDevices.isEmpty()) {
            return null;
        }

        return serializeDevices(bondedDevices);
    }
}
