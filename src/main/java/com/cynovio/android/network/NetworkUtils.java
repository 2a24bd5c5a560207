package com.cynovio.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Network state of the device.
 */
public final class NetworkUtils {

    /**
     * No active network.
     */
    public static final int TYPE_NOT_CONNECTED = -1;

    private static final Map<NetworkCallback, BroadcastReceiver> receivers = new HashMap<>();

    private NetworkUtils() {
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_MOBILE = 0, TYPE_WIFI = 1, ...), or
     * {@link #TYPE_NOT_CONNECTED}.
     */
    public static int getNetworkType(@NonNull Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        return info.getType();
    }

    /**
     * Returns true if the device has a connected active network.
     */
    public static boolean isConnected(@NonNull Context context) {
        return getNetworkType(context) != TYPE_NOT_CONNECTED;
    }

    /**
     * The first non-loopback IPv4 address of this device, or null.
     */
    @Nullable
    public static String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }

    /**
     * The hardware address of the wlan0 interface as "aa:bb:..", or null.
     */
    @Nullable
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }

    /**
     * Calls the callback on each connectivity change until it is unregistered.
     */
    @SuppressWarnings("deprecation")
    public static void registerCallback(@NonNull Context context, @NonNull final NetworkCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onNetworkChanged(getActiveNetworkInfo(context));
            }
        };
        synchronized (receivers) {
            if (receivers.containsKey(callback)) {
                return;
            }
            receivers.put(callback, receiver);
        }
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterCallback(@NonNull Context context, @NonNull NetworkCallback callback) {
        BroadcastReceiver receiver;
        synchronized (receivers) {
            receiver = receivers.remove(callback);
        }
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
    }
}
