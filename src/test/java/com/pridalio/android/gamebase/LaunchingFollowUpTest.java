package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.event.data.GamebaseEventObserverData;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.webview.WebViewActivity;
import com.pridalio.stubs.gameplatform.PlatformRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** After initialize: the launching status popups, and status changes reaching observers and event handlers. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingFollowUpTest {
    private GamebaseTestHost host;
    private final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
    private final List<ObserverData> observed = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
    }

    @After
    public void tearDown() throws Exception {
        Gamebase.removeAllEventHandler();
        Gamebase.removeAllObserver();
        host.close();
    }

    /** The app goes to the background and back; launching checks its status again. */
    private void backgroundAndForeground() {
        host.activityController.pause().stop();
        host.activityController.restart().resume();
    }

    private List<ObserverData> launchingObserved() {
        List<ObserverData> launching = new CopyOnWriteArrayList<>();
        for (ObserverData data : observed) {
            if ("launching".equals(data.getType())) {
                launching.add(data);
            }
        }
        return launching;
    }

    private static GamebaseEventMessage find(List<GamebaseEventMessage> events, String category) {
        for (GamebaseEventMessage event : events) {
            if (category.equals(event.category)) {
                return event;
            }
        }
        return null;
    }

    private void waitForStatusRequest() throws InterruptedException {
        PlatformRequest request;
        do {
            request = host.server.takeRequest(10, TimeUnit.SECONDS);
        } while (request != null && !"getLaunchingStatus".equals(request.getApiId()));
        assertNotNull("no status request", request);
    }

    /** Runs the main looper for {@code millis}, so that replies in flight are handled. */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        GamebaseTestHost.waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Starts initialize with the launching status popup on; the result stays null until it answers. */
    private AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> initializeWithPopups(String appId, String appVersion) {
        final String serverUrl = host.server.getUrl();
        GamebaseConfiguration configuration = new GamebaseConfiguration.Builder(appId, appVersion, "GG") {
            {
                mServerUrl = serverUrl;
            }
        }.enablePopup(true).enableLaunchingStatusPopup(true).build();
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> result = new AtomicReference<>();
        Gamebase.initialize(host.activity, configuration,
                (info, exception) -> result.set(new GamebaseTestHost.Result<>(info, exception)));
        return result;
    }

    /** The user presses a popup button (the dialog hands the press on through the main looper). */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog waitForDialog(AlertDialog previous) throws InterruptedException {
        GamebaseTestHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no popup", dialog);
        assertTrue(dialog != previous);
        return dialog;
    }

    @Test
    public void statusChangeReachesEventHandlerAndObserver() throws Exception {
        host.initialize("game-status");
        Gamebase.addEventHandler(events::add);
        Gamebase.addObserver(observed::add);

        host.server.registerApp("game-status").maintenance(true);
        backgroundAndForeground();

        GamebaseTestHost.waitUntil(() -> find(events, "observerLaunching") != null && !launchingObserved().isEmpty());
        assertEquals(303, launchingObserved().get(0).getCode());
        GamebaseEventObserverData data = GamebaseEventObserverData.from(find(events, "observerLaunching").data);
        assertEquals(303, data.code);
        assertEquals("Under maintenance.", data.message);
        assertEquals(303, Gamebase.Launching.getLaunchingStatus());
    }

    @Test
    public void unchangedStatusAndRemovedListenersHearNothing() throws Exception {
        host.initialize("game-quiet");
        List<GamebaseEventMessage> removed = new CopyOnWriteArrayList<>();
        GamebaseEventHandler removedHandler = removed::add;
        Gamebase.addEventHandler(removedHandler);
        Gamebase.addEventHandler(events::add);
        Gamebase.addObserver(observed::add);

        backgroundAndForeground();
        waitForStatusRequest();
        idle(1000);
        assertTrue(launchingObserved().isEmpty());

        Gamebase.removeEventHandler(removedHandler);
        Gamebase.removeAllObserver();
        host.server.registerApp("game-quiet").forceStatus(302);
        backgroundAndForeground();

        GamebaseTestHost.waitUntil(() -> find(events, "observerLaunching") != null);
        assertEquals(302, GamebaseEventObserverData.from(find(events, "observerLaunching").data).code);
        assertNull(find(removed, "observerLaunching"));
        assertTrue(launchingObserved().isEmpty());
    }

    @Test
    public void aGameThatInitializesInOnCreateStillHearsStatusChangesOnReturn() throws Exception {
        host.server.registerApp("game-on-create");
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> result = new AtomicReference<>();
        Gamebase.initialize(game.get(), host.configuration("game-on-create", "1.0.0"),
                (info, exception) -> result.set(new GamebaseTestHost.Result<>(info, exception)));
        game.start().resume();
        GamebaseTestHost.waitUntil(() -> result.get() != null);
        assertNull(result.get().exception);
        Gamebase.addObserver(observed::add);

        host.server.registerApp("game-on-create").maintenance(true);
        game.pause().stop();
        game.restart().resume();

        GamebaseTestHost.waitUntil(() -> !launchingObserved().isEmpty());
        assertFalse("no status check on return", launchingObserved().isEmpty());
        assertEquals(303, launchingObserved().get(0).getCode());
    }

    @Test
    public void aHandlerThatRemovesItselfLeavesTheEventToTheOthers() throws Exception {
        host.initialize("game-handlers");
        List<GamebaseEventMessage> heardOnce = new CopyOnWriteArrayList<>();
        Gamebase.addEventHandler(new GamebaseEventHandler() {
            @Override
            public void onReceive(GamebaseEventMessage message) {
                heardOnce.add(message);
                Gamebase.removeEventHandler(this);
            }
        });
        Gamebase.addEventHandler(events::add);

        host.server.registerApp("game-handlers").maintenance(true);
        backgroundAndForeground();

        GamebaseTestHost.waitUntil(() -> find(events, "observerLaunching") != null);
        assertEquals(1, heardOnce.size());
        assertTrue(events.contains(heardOnce.get(0)));
    }

    @Test
    public void maintenanceShowsItsPopupAndDetailPage() throws Exception {
        host.server.registerApp("game-maintenance").maintenance(true);
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> result = initializeWithPopups("game-maintenance", "1.0.0");

        AlertDialog popup = waitForDialog(null);
        assertEquals("Server maintenance", shadowOf(popup).getTitle().toString());
        assertEquals("Under maintenance.", shadowOf(popup).getMessage().toString());
        assertNull("initialize waits for the user", result.get());

        click(popup, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult detail = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), detail.intent.getComponent().getClassName());

        Gamebase.onActivityResult(detail.requestCode, Activity.RESULT_OK, null);
        GamebaseTestHost.waitUntil(() -> result.get() != null);
        assertEquals(303, result.get().data.getStatus().getCode());
    }

    @Test
    public void statusPopupsFollowTheStatusCode() throws Exception {
        host.server.registerApp("game-update").requiredUpdateBelow("1.0.0").recommendedUpdateBelow("2.0.0");

        // 201: update recommended; "later" goes on with the game.
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> recommended = initializeWithPopups("game-update", "1.5.0");
        AlertDialog popup = waitForDialog(null);
        assertEquals("Update available", shadowOf(popup).getTitle().toString());
        click(popup, DialogInterface.BUTTON_NEGATIVE);
        GamebaseTestHost.waitUntil(() -> recommended.get() != null);
        assertEquals(201, recommended.get().data.getStatus().getCode());

        // 300: update required; its button opens the store at the install url.
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> required = initializeWithPopups("game-update", "0.9.0");
        AlertDialog requiredPopup = waitForDialog(popup);
        assertEquals("Update required", shadowOf(requiredPopup).getTitle().toString());
        click(requiredPopup, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult store = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertTrue(store.intent.getDataString().contains("/install"));
        assertNull("initialize waits until the store closes", required.get());
        Gamebase.onActivityResult(store.requestCode, Activity.RESULT_CANCELED, null);
        GamebaseTestHost.waitUntil(() -> required.get() != null);
        assertEquals(300, required.get().data.getStatus().getCode());

        // 500: the common error popup, with the code.
        host.server.registerApp("game-update").forceStatus(500);
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> error = initializeWithPopups("game-update", "2.0.0");
        AlertDialog errorPopup = waitForDialog(requiredPopup);
        assertEquals("Error", shadowOf(errorPopup).getTitle().toString());
        assertTrue(shadowOf(errorPopup).getMessage().toString().endsWith("(500)"));
        click(errorPopup, DialogInterface.BUTTON_POSITIVE);
        GamebaseTestHost.waitUntil(() -> error.get() != null);
        assertEquals(500, error.get().data.getStatus().getCode());
    }

    @Test
    public void serviceClosedPopupEndsTheGame() throws Exception {
        host.server.registerApp("game-closed").forceStatus(302);
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> result = initializeWithPopups("game-closed", "1.0.0");
        AlertDialog popup = waitForDialog(null);
        assertEquals("Service closed", shadowOf(popup).getTitle().toString());

        click(popup, DialogInterface.BUTTON_POSITIVE);
        GamebaseTestHost.waitUntil(() -> result.get() != null);
        assertEquals(302, result.get().data.getStatus().getCode());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void launchingNoticeComesFirstAndOnlyOnce() throws Exception {
        host.server.registerApp("game-notice").notice("Event", "Double rewards today.", null);
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> first = initializeWithPopups("game-notice", "1.0.0");
        AlertDialog notice = waitForDialog(null);
        assertEquals("Event", shadowOf(notice).getTitle().toString());
        assertEquals("Double rewards today.", shadowOf(notice).getMessage().toString());
        assertNull(first.get());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        GamebaseTestHost.waitUntil(() -> first.get() != null);

        // The notice was checked after it was posted, so launching does not send it again.
        AtomicReference<GamebaseTestHost.Result<LaunchingInfo>> second = initializeWithPopups("game-notice", "1.0.0");
        GamebaseTestHost.waitUntil(() -> second.get() != null);
        assertFalse(second.get().data.hasNoticeInfo());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == notice);
    }

    @Test
    public void withoutThePopupOptionMaintenanceAnswersAtOnce() throws Exception {
        host.server.registerApp("game-silent").maintenance(true);
        GamebaseTestHost.Result<LaunchingInfo> result = GamebaseTestHost.call(callback ->
                Gamebase.initialize(host.activity, host.configuration("game-silent", "1.0.0"), callback));
        assertEquals(303, result.data.getStatus().getCode());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
