package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Gamebase.Network getters after initialize, and the network observer events. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseNetworkTest {
    private GamebaseTestHost host;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.initialize("network-game");
        connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void connect(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    private void broadcastConnectivityChange() {
        host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gettersFollowTheActiveNetwork() {
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(NetworkManager.TYPE_WIFI, Gamebase.Network.getType());
        assertEquals(connectivity.getActiveNetworkInfo().getTypeName(), Gamebase.Network.getTypeName());
        assertTrue(Gamebase.Network.isConnected());

        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals(NetworkManager.TYPE_MOBILE, Gamebase.Network.getType());
        connect(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(NetworkManager.TYPE_ANY, Gamebase.Network.getType());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetworkManager.TYPE_NOT, Gamebase.Network.getType());
        assertNull(Gamebase.Network.getTypeName());
        assertFalse(Gamebase.Network.isConnected());
    }

    @Test
    public void aConnectivityChangeReachesObserversOncePerType() {
        List<ObserverData> events = new ArrayList<>();
        Observer observer = events::add;
        Gamebase.addObserver(observer);
        try {
            connect(ConnectivityManager.TYPE_WIFI);
            broadcastConnectivityChange();
            broadcastConnectivityChange();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            broadcastConnectivityChange();
        } finally {
            Gamebase.removeObserver(observer);
        }

        List<String> network = new ArrayList<>();
        for (ObserverData data : events) {
            if ("network".equals(data.getType())) {
                network.add(data.getCode() + ":" + data.getMessage());
            }
        }
        assertEquals(List.of("1:wifi", "-1:undefined"), network);
    }
}
