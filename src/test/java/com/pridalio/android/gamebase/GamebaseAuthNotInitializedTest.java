package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Auth calls before Gamebase.initialize. Gamebase stays initialized for the rest of a process, so
 * this class runs in a sandbox of its own (its own instrumentation config), as a fresh app would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pridalio.android.gamebase.auth.data")
public class GamebaseAuthNotInitializedTest {
    @Test
    public void authCallsBeforeInitializeFail() throws Exception {
        try (GamebaseTestHost host = new GamebaseTestHost()) {
            GamebaseTestHost.Result<AuthToken> login = GamebaseTestHost.call(
                    callback -> Gamebase.login(host.activity, "guest", callback));
            assertEquals(GamebaseError.NOT_INITIALIZED, login.exception.getCode());
            assertEquals(GamebaseError.NOT_INITIALIZED, GamebaseTestHost.callPlain(
                    callback -> Gamebase.logout(host.activity, callback)).getCode());
            assertNull(Gamebase.getUserID());
        }
    }
}
