package com.pridalio.android.gamebase.agesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsRequest;
import com.pridalio.android.gamebase.base.agesignal.GamebaseAgeSignalsResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Gamebase.AgeSignals.checkAgeSignals against the Play age signals stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAgeSignalsTest {
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        AgeSignalsManagerFactory.setTestResult(null);
    }

    private GamebaseTestHost.Result<GamebaseAgeSignalsResult> check() throws InterruptedException {
        return GamebaseTestHost.call(callback -> Gamebase.AgeSignals.checkAgeSignals(game,
                GamebaseAgeSignalsRequest.newBuilder().build(), callback));
    }

    @Test
    public void checkAgeSignalsReturnsWhatPlayAnswers() throws Exception {
        Date approval = new Date(1_700_000_000_000L);
        AgeSignalsManagerFactory.setTestResult(AgeSignalsResult.builder()
                .setUserStatus(2).setAgeLower(13).setAgeUpper(15)
                .setInstallId("install-1").setMostRecentApprovalDate(approval).build());

        GamebaseTestHost.Result<GamebaseAgeSignalsResult> result = check();

        assertNull(result.exception);
        assertEquals(Integer.valueOf(2), result.data.userStatus());
        assertEquals(Integer.valueOf(13), result.data.ageLower());
        assertEquals(Integer.valueOf(15), result.data.ageUpper());
        assertEquals("install-1", result.data.installId());
        assertEquals(approval, result.data.mostRecentApprovalDate());
    }

    @Test
    public void aFailedPlayRequestComesBackAsError3009() throws Exception {
        GamebaseTestHost.Result<GamebaseAgeSignalsResult> result = check();

        assertNull(result.data);
        assertEquals(3009, result.exception.getCode());
    }
}
