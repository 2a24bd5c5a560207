/*
 * Reports the device's active network as one of four int constants and notifies a listener when a
 * connectivity broadcast shows a type different from the last one seen. Each static helper queries
 * ConnectivityManager for the active NetworkInfo and falls back to TYPE_NOT, null or false when
 * there is none. The instance methods forward to these helpers with the stored context. The
 * constructor registers the object for CONNECTIVITY_ACTION broadcasts, and onReceive compares each
 * new type with lastNetworkType before calling the listener given to setListener.
 */
package com.pridalio.android.gamebase.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Set;

public class NetworkManager extends BroadcastReceiver {
    public static final int TYPE_NOT = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;
    /**
     * Returned for an active network that is neither mobile nor Wi-Fi.
     */
    public static final int TYPE_ANY = 2;

    private final Context context;
    private NetworkListener listener;
    /**
     * Null until the first broadcast, so the first connectivity broadcast always counts as a
     * change.
     */
    private Integer lastNetworkType;

    public interface NetworkListener {
        void onChanged(int type);
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeInfo = null;

        // getSystemService can return null, in which case every helper reports that no network is
        // present.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            activeInfo = conn.getActiveNetworkInfo();
        }

        return activeInfo;
    }

    public static int getNetworkType(Context context) {
        int networkType = TYPE_NOT;

        NetworkInfo activeInfo = getActiveNetworkInfo(context);
        if (activeInfo != null) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = TYPE_MOBILE;
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = TYPE_WIFI;
            } else {
                networkType = TYPE_ANY;
            }
        }

        return networkType;
    }

    @Nullable
    public static String getNetworkTypeName(Context context) {
        String networkTypeName = null;

        NetworkInfo activeInfo = getActiveNetworkInfo(context);
        if (activeInfo != null) {
            networkTypeName = activeInfo.getTypeName();
        }

        return networkTypeName;
    }

    public static boolean isConnectedOrConnecting(Context context) {
        boolean isConnectedOrConnecting = false;

        NetworkInfo activeInfo = getActiveNetworkInfo(context);
        if (activeInfo != null) {
            isConnectedOrConnecting = activeInfo.isConnectedOrConnecting();
        }

        return isConnectedOrConnecting;
    }

    public static boolean isAvailable(Context context) {
        boolean isAvailable = false;

        NetworkInfo activeInfo = getActiveNetworkInfo(context);
        if (activeInfo != null) {
            isAvailable = activeInfo.isAvailable();
        }

        return isAvailable;
    }

    public static boolean isConnected(Context context) {
        boolean isConnected = false;

        NetworkInfo activeInfo = getActiveNetworkInfo(context);
        if (activeInfo != null) {
            isConnected = activeInfo.isConnected();
        }

        return isConnected;
    }

    public NetworkManager(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration happens in the constructor, so broadcasts can arrive as soon as the object
        // exists, including before a listener is set.
        context.registerReceiver(this, filter);

        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logIntent(intent);

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The type comes from a fresh query of the active network. The intent's extras are
            // only logged.
            int networkType = currentNetworkType();
            // The null check runs first, so the Integer is never unboxed while null. For example,
            // a Wi-Fi to Wi-Fi broadcast only logs, while Wi-Fi to mobile notifies with 0.
            if (lastNetworkType == null || lastNetworkType != networkType) {
                // Updated even when no listener is set, so a change seen before setListener is
                // recorded and is not reported later.
                lastNetworkType = networkType;
                notifyListener(networkType);
            } else {
                Logger.d(NetworkManager.class.getSimpleName(),
                         "It is the same network type" +
                         "as the last received network type (" + lastNetworkType + ").");
            }
        }
    }

    public int currentNetworkType() {
        return getNetworkType(context);
    }

    public boolean isConnectedOrConnecting() {
        return isConnectedOrConnecting(context);
    }

    public boolean isAvailable() {
        return isAvailable(context);
    }

    public boolean isConnected() {
        return isConnected(context);
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public String getNetworkTypeName() {
        return getNetworkTypeName(context);
    }

    private void notifyListener(int currentType) {
        if (listener != null) {
            listener.onChanged(currentType);
        }
    }

    /**
     * Writes the action, the component and every extra of the broadcast to the verbose log.
     */
    private void logIntent(Intent intent) {
        StringBuilder logMessageBuilder = new StringBuilder();

        logMessageBuilder.append("=================== Network Receiver Intent Info ===================\n");
        logMessageBuilder.append("action: ").append(intent.getAction()).append("\n");
        logMessageBuilder.append("component: ").append(intent.getComponent()).append("\n");

        BaseBundle extra = intent.getExtras();
        if (extra != null) {
            logMessageBuilder.append("extras: ").append("\n");

            Set<String> keys = extra.keySet();
            for (String k : keys) {
                logMessageBuilder.append("- ").append(k).append(": ").append(extra.get(k)).append("\n");
            }
        }

        logMessageBuilder.append("===================================================================");

        Logger.v(NetworkManager.class.getSimpleName(), logMessageBuilder.toString());
    }
}
