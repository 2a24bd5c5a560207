package com.cynovio.android;

import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.stubs.launching.CoreLaunchingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A project that the launching server does not know (its own process: the daily gate is process-wide). */
@RunWith(RobolectricTestRunner.class)
public class CoreIndicatorUnknownProjectTest {
    @Test
    public void unknownProjectSendsNothing() throws Exception {
        CoreIndicatorTest.startApp("no-such-project");

        CoreLaunchingServer launching = CoreLaunchingServer.shared();
        GamebaseTestHost.waitUntil(() -> launching.getAskedSubKeys().contains("launching.V1.no-such-project"));
        assertTrue(launching.getAskedSubKeys().contains("launching.V1.no-such-project"));
        Thread.sleep(1000);
        assertTrue(CoreIndicatorTest.indicators("no-such-project").isEmpty());
    }
}
