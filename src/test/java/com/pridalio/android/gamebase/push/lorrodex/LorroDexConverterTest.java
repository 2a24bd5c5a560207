package com.pridalio.android.gamebase.push.lorrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cynovio.android.push.notification.internal.ToastNotificationOptions;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How Gamebase notification options become the push SDK's and back: resources by name. */
@RunWith(RobolectricTestRunner.class)
public class LorroDexConverterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void iconAndSoundNamesBecomeResourcesAndComeBackAsNames() {
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder()
                .enableForeground(true).enableBadge(false).setPriority(2)
                .setSmallIconName("gamebase_webview_browser_close_button")
                .setSoundFileName("defaultlocalizedstring.json")
                .build();

        ToastNotificationOptions toast = LorroDexConverter.toToastOptions(options, context);
        assertTrue(toast.isForegroundEnabled());
        assertFalse(toast.isBadgeEnabled());
        assertEquals(2, toast.getPriority());
        assertEquals(R.drawable.gamebase_webview_browser_close_button, toast.getSmallIcon());
        assertEquals("android.resource://" + context.getPackageName() + "/" + R.raw.defaultlocalizedstring,
                toast.getSound().toString());

        GamebaseNotificationOptions back = LorroDexConverter.toNotificationOptions(toast, context);
        assertEquals("gamebase_webview_browser_close_button", back.getSmallIconName());
        assertEquals("defaultlocalizedstring", back.getSoundFileName());
        assertTrue(back.isForegroundEnabled());
        assertFalse(back.isBadgeEnabled());
        assertEquals(2, back.getPriority());
    }

    @Test
    public void namesWithoutAResourceStayUnset() {
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder()
                .setSmallIconName("no_such_icon").setSoundFileName("no_such_sound.mp3").build();

        ToastNotificationOptions toast = LorroDexConverter.toToastOptions(options, context);
        assertEquals(ToastNotificationOptions.UNSET, toast.getSmallIcon());
        assertNull(toast.getSound());

        GamebaseNotificationOptions back = LorroDexConverter.toNotificationOptions(toast, context);
        assertNull(back.getSmallIconName());
        assertNull(back.getSoundFileName());
    }
}
