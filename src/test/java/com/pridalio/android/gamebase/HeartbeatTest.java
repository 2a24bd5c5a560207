package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.stubs.gameplatform.PlatformRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** The heartbeat of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private GamebaseTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.initialize("game-heartbeat");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void loginStartsTheHeartbeat() throws Exception {
        assertNull("no heartbeat before login", host.server.takeHeartbeat(500, TimeUnit.MILLISECONDS));

        GamebaseTestHost.Result<AuthToken> login = GamebaseTestHost.call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(login.exception);

        PlatformRequest heartbeat = host.server.takeHeartbeat(10, TimeUnit.SECONDS);
        assertNotNull(heartbeat);
        assertEquals(Gamebase.getUserID(), heartbeat.parameter("userId"));
        assertEquals(Gamebase.getAccessToken(), heartbeat.getAccessToken());
    }
}
