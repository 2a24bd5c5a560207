package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.event.data.GamebaseEventServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutAlertActivity;
import com.pridalio.stubs.gameplatform.ServerPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Server pushes over the open WebSocket: Gamebase.addServerPushEvent and the event handlers. */
@RunWith(RobolectricTestRunner.class)
public class ServerPushEventTest {
    private GamebaseTestHost host;
    private final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
    private final List<ServerPushEventMessage> pushes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.initialize("game-push");
        Gamebase.addEventHandler(events::add);
    }

    @After
    public void tearDown() throws Exception {
        Gamebase.removeAllEventHandler();
        Gamebase.removeAllServerPushEvent();
        host.close();
    }

    private static GamebaseEventMessage find(List<GamebaseEventMessage> events, String category) {
        for (GamebaseEventMessage event : events) {
            if (category.equals(event.category)) {
                return event;
            }
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        GamebaseTestHost.waitUntil(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void serverPushReachesServerPushEventAndEventHandler() throws Exception {
        Gamebase.addServerPushEvent(pushes::add);

        host.server.push(new ServerPushMessage("transferKickout").message("Moved to another device.")
                .data("{\"reason\":\"transfer\"}"));

        GamebaseTestHost.waitUntil(() -> !pushes.isEmpty() && find(events, "serverPushTransferKickout") != null);
        assertEquals("transferKickout", pushes.get(0).type);
        assertEquals("{\"reason\":\"transfer\"}", pushes.get(0).data);
        GamebaseEventServerPushData data = GamebaseEventServerPushData.from(find(events, "serverPushTransferKickout").data);
        assertEquals("{\"reason\":\"transfer\"}", data.extras);
    }

    @Test
    public void removedServerPushEventsHearNothing() throws Exception {
        List<ServerPushEventMessage> removed = new CopyOnWriteArrayList<>();
        ServerPushEvent removedEvent = removed::add;
        ServerPushEvent kept = pushes::add;
        Gamebase.addServerPushEvent(removedEvent);
        Gamebase.addServerPushEvent(kept);
        Gamebase.addServerPushEvent(kept);
        Gamebase.removeServerPushEvent(removedEvent);

        host.server.push(new ServerPushMessage("notice"));
        GamebaseTestHost.waitUntil(() -> find(events, "serverPushNotice") != null);
        idle(200);
        assertEquals("an event added twice hears once", 1, pushes.size());
        assertTrue(removed.isEmpty());

        Gamebase.removeAllServerPushEvent();
        host.server.push(new ServerPushMessage("notice"));
        GamebaseTestHost.waitUntil(() -> events.stream().filter(e -> "serverPushNotice".equals(e.category)).count() == 2);
        idle(200);
        assertEquals(1, pushes.size());
    }

    @Test
    public void pushInTheBackgroundWaitsForTheForeground() throws Exception {
        Gamebase.addServerPushEvent(pushes::add);
        host.activityController.pause().stop();

        host.server.push(new ServerPushMessage("notice"));
        idle(1000);
        assertTrue(pushes.isEmpty());

        host.activityController.restart().resume();
        GamebaseTestHost.waitUntil(() -> !pushes.isEmpty());
        assertEquals("notice", pushes.get(0).type);
    }

    @Test
    public void kickoutLogsOutShowsItsPopupThenReachesTheGame() throws Exception {
        Gamebase.addServerPushEvent(pushes::add);
        GamebaseTestHost.Result<AuthToken> login = GamebaseTestHost.call(callback -> Gamebase.login(host.activity, "guest", callback));
        assertNull(login.exception);

        host.server.push(ServerPushMessage.kickout().popupText("en", "Kicked out", "Please come back later."));

        AtomicReference<Intent> started = new AtomicReference<>();
        GamebaseTestHost.waitUntil(() -> started.get() != null
                || null != started.getAndSet(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        Intent popup = started.get();
        assertNotNull("no kick-out popup", popup);
        assertEquals(KickoutAlertActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Kicked out", popup.getStringExtra("alertTitle"));
        assertEquals("Please come back later.", popup.getStringExtra("alertMessage"));
        assertEquals("Close", popup.getStringExtra("alertButtonText"));
        GamebaseTestHost.waitUntil(() -> Gamebase.getUserID() == null);
        assertNull("logged out", Gamebase.getUserID());
        assertNull("the game hears of it once the popup closes", find(events, "serverPushAppKickout"));

        // The user closes the popup.
        ActivityController<KickoutAlertActivity> alert = Robolectric.buildActivity(KickoutAlertActivity.class, popup).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.get().isFinishing());
        alert.pause().stop().destroy();

        GamebaseTestHost.waitUntil(() -> find(events, "serverPushAppKickout") != null);
        assertNotNull(find(events, "serverPushAppKickout"));
        assertEquals("appKickout", pushes.get(pushes.size() - 1).type);
    }

    @Test
    public void kickoutWithoutLoggedInUserOnlyReportsItsArrival() throws Exception {
        Gamebase.addServerPushEvent(pushes::add);

        host.server.push(ServerPushMessage.kickout().popupText("en", "Kicked out", "Bye."));

        GamebaseTestHost.waitUntil(() -> find(events, "serverPushAppKickoutMessageReceived") != null);
        idle(500);
        assertEquals(1, pushes.size());
        assertEquals("appKickoutMessageReceived", pushes.get(0).type);
        assertNull(find(events, "serverPushAppKickout"));
    }
}
