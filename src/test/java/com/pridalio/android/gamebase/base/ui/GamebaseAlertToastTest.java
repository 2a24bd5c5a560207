package com.pridalio.android.gamebase.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toast;

import com.pridalio.android.gamebase.Gamebase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Gamebase.Util.showAlert (both) and showToast, from the main thread and from a worker thread. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseAlertToastTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showAlertShowsTitleMessageAndRunsTheOkAction() {
        Gamebase.Util.showAlert(activity, "Notice", "Server check");
        AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(plain.isShowing());
        assertEquals("Notice", shadowOf(plain).getTitle().toString());
        assertEquals("Server check", shadowOf(plain).getMessage().toString());
        plain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plain.isShowing());

        AtomicInteger clicked = new AtomicInteger(0);
        Gamebase.Util.showAlert(activity, "Update", "New version", (dialog, which) -> clicked.set(which));
        AlertDialog withAction = ShadowAlertDialog.getLatestAlertDialog();
        withAction.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());
        assertFalse(withAction.isShowing());
    }

    @Test
    public void showToastShowsTheMessageAlsoWhenCalledOffTheMainThread() throws Exception {
        Gamebase.Util.showToast(activity, "Saved", Toast.LENGTH_LONG);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        Thread worker = new Thread(() -> Gamebase.Util.showToast(activity, "From worker", Toast.LENGTH_SHORT));
        worker.start();
        worker.join();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("From worker", ShadowToast.getTextOfLatestToast());
    }
}
