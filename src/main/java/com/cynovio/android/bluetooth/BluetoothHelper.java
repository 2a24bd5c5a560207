package com.cynovio.android.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class for Bluetooth.
 */
public class BluetoothHelper {

    /**
     * Only static helpers are exposed, so instances are never created.
     */
    private BluetoothHelper() {
    }

    /**
     * Gets the set of bonded Bluetooth devices, or null if there are none.
     */
    @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
    public static Set<BondedDevice> getBondedDevices() {
        // Devices without Bluetooth hardware have no default adapter, which is reported as null,
        // not as an exception.
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return null;
        }

        final Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        // An empty bonded list is also returned as null, so callers never receive an empty set and
        // must check for null instead.
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        // BondedDevice does not override equals, so each wrapper is a distinct element and the set
        // size matches the adapter's set.
        final Set<BondedDevice> pairedDevices = new HashSet<>();
        for (BluetoothDevice device : devices) {
            pairedDevices.add(new BondedDevice(device));
        }

        // The returned view is read-only: add or remove throws UnsupportedOperationException.
        return Collections.unmodifiableSet(pairedDevices);
    }

    /**
     * Checks whether the Bluetooth adapter is in the enabled state.
     */
    @RequiresPermission(Manifest.permission.BLUETOOTH)
    public static boolean isBluetoothEnabled() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false both when there is no adapter and when the adapter is turned off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Bluetooth Bonded Device.
     */
    public static class BondedDevice {

        /**
         * Bluetooth device
         */
        private final BluetoothDevice device;

        /**
         * Create Bluetooth device wrapper.
         *
         * @param device bluetooth device
         */
        private BondedDevice(@NonNull BluetoothDevice device) {
            // The constructor is private, so wrappers only come from getBondedDevices and always
            // hold a non-null device.
            this.device = device;
        }

        /**
         * Gets Bluetooth device address.
         */
        public String getAddress() {
            return device.getAddress();
        }

        /**
         * Gets the bond state of the remote device.
         *
         * @return Returns possible values: {@link BluetoothDevice#BOND_NONE}, {@link BluetoothDevice#BOND_BONDING}, {@link BluetoothDevice#BOND_BONDED}
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getBondState() {
            return device.getBondState();
        }

        /**
         * Gets the Bluetooth device class. Bluetooth device class describes the general characteristics and capabilities of a device.
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getDeviceClass() {
            return device.getBluetoothClass().getDeviceClass();
        }

        /**
         * Gets the major device class component of the Bluetooth device class.
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getMajorDeviceClass() {
            return device.getBluetoothClass().getMajorDeviceClass();
        }

        /**
         * Gets the friendly Bluetooth name of the remote device.
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public String getName() {
            return device.getName();
        }

        /**
         * Gets the type of Bluetooth device.
         *
         * @return Returns possible values: {@link BluetoothDevice#DEVICE_TYPE_CLASSIC}, {@link BluetoothDevice#DEVICE_TYPE_LE}, {@link BluetoothDevice#DEVICE_TYPE_DUAL}, {@link BluetoothDevice#DEVICE_TYPE_UNKNOWN}
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public int getType() {
            return device.getType();
        }

        /**
         * Return the UUIDs of the remote device.
         */
        @RequiresPermission(anyOf = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT})
        public ParcelUuid[] getUuids() {
            return device.getUuids();
        }
    }
}
