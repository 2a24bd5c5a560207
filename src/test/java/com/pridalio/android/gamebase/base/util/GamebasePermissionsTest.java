package com.pridalio.android.gamebase.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Gamebase.Util.checkPermissions / requestPermissions through GetPermissionsActivity. */
@RunWith(RobolectricTestRunner.class)
public class GamebasePermissionsTest {
    private static final List<String> CAMERA_AND_MIC = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records the one answer a request gets: "granted" or the failure. */
    private static final class Answer implements PermissionsUtil.PermissionCallback {
        String result;
        GamebaseException failure;

        @Override
        public void onSuccess() {
            result = "granted";
        }

        @Override
        public void onFailure(GamebaseException exception) {
            result = "failed";
            failure = exception;
        }
    }

    /** Requests the permissions and opens the permission screen that the request started. */
    private ActivityController<GetPermissionsActivity> request(List<String> permissions, Answer answer) {
        Gamebase.Util.requestPermissions(game, permissions, answer);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<GetPermissionsActivity> screen = Robolectric.buildActivity(GetPermissionsActivity.class, started).setup();
        assertEquals(permissions, Arrays.asList(shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions));
        return screen;
    }

    @Test
    public void requestReportsGrantedWhenTheUserAllowsAll() {
        assertFalse(Gamebase.Util.checkPermissions(game, CAMERA_AND_MIC));
        Answer answer = new Answer();
        ActivityController<GetPermissionsActivity> screen = request(CAMERA_AND_MIC, answer);

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen.get().onRequestPermissionsResult(10, CAMERA_AND_MIC.toArray(new String[0]),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("granted", answer.result);
        assertTrue(screen.get().isFinishing());
        assertTrue(Gamebase.Util.checkPermissions(game, CAMERA_AND_MIC));
        screen.destroy();
        assertEquals("granted", answer.result);
    }

    @Test
    public void requestReportsDeniedWhenOneIsDenied() {
        Answer answer = new Answer();
        ActivityController<GetPermissionsActivity> screen = request(CAMERA_AND_MIC, answer);

        screen.get().onRequestPermissionsResult(10, CAMERA_AND_MIC.toArray(new String[0]),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals("failed", answer.result);
        assertEquals(5, answer.failure.getCode());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void anEmptyListFailsAtOnceAndClosingTheScreenUnansweredFails() {
        Answer empty = new Answer();
        Gamebase.Util.requestPermissions(game, Collections.emptyList(), empty);
        assertEquals(3, empty.failure.getCode());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(Gamebase.Util.checkPermissions(game, Collections.emptyList()));

        Answer closed = new Answer();
        request(Collections.singletonList(Manifest.permission.CAMERA), closed).pause().stop().destroy();
        assertEquals("failed", closed.result);
        assertEquals(5, closed.failure.getCode());
    }
}
