package com.cynovio.android.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Process;

import com.cynovio.android.push.CynoVioPush;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.notification.action.NotificationActionBroadcastReceiver;
import com.cynovio.android.push.notification.internal.ToastNotificationOptions;
import com.cynovio.android.push.notification.internal.ToastNotifier;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.stubs.push.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** A message delivered to the app's messaging service becomes a notification; open and receive are reported. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageReceiverTest {
    private static final String APP_KEY = "push-app-key";

    private Application app;
    private PushServer server;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = app.getSystemService(NotificationManager.class);
        server = PushServer.shared();
        server.reset();
        server.addAppKey(APP_KEY);
        CynoVioPush.initialize("FCM", PushConfig.newBuilder(app, APP_KEY).build());
    }

    /**
     * Does what FCM does: finds the app's messaging service by its intent filter and starts it with
     * the message, the app in the foreground or not.
     */
    @SuppressWarnings("unchecked")
    private void deliver(Bundle data, boolean foreground) throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = foreground
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));

        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, services.size());
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        intent.putExtras(data);
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private List<PushServer.Event> eventsOf(String type) {
        List<PushServer.Event> events = server.getEvents();
        events.removeIf(event -> !event.event.equals(type));
        return events;
    }

    @Test
    public void inTheForegroundOnlyTheListenerHearsUnlessForegroundNotificationsAreOn() throws Exception {
        AtomicReference<Boolean> heardInForeground = new AtomicReference<>();
        CynoVioPush.setOnReceiveMessageListener((message, isForeground) -> heardInForeground.set(isForeground));
        Bundle data = new Bundle();
        data.putString("title", "In game");
        data.putString("body", "Shown?");
        deliver(data, true);
        GamebaseTestHost.waitUntil(() -> heardInForeground.get() != null);
        assertEquals(Boolean.TRUE, heardInForeground.get());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        ToastNotifier.setDefaultOptions(app, new ToastNotificationOptions.Builder().setForegroundEnabled(true).build());
        data.putString("messageDeliveryReceipt", "true");
        data.putString("messageDeliveryReceiptData", "{\"messageId\":8}");
        deliver(data, true);
        GamebaseTestHost.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // only the message with a receipt is reported
        GamebaseTestHost.waitUntil(() -> !server.getEvents().isEmpty());
        assertEquals(1, server.getEvents().size());
        assertEquals(8, server.getEvents().get(0).receiptData.get("messageId").getAsInt());
        CynoVioPush.setOnReceiveMessageListener(null);
        ToastNotifier.setDefaultOptions(app, null);
    }

    @Test
    public void aMessageWithABadgeAndNoButtonsShowsItsBadgeCount() throws Exception {
        Bundle data = new Bundle();
        data.putString("title", "Gifts");
        data.putString("body", "Three gifts wait");
        data.putString("badge", "3");
        data.putString("richMessage", "{\"buttons\":null}");
        deliver(data, false);

        GamebaseTestHost.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Gifts", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(3, notification.number);
    }

    @Test
    public void aReceivedMessageShowsANotificationWhoseActionsFire() throws Exception {
        Bundle data = new Bundle();
        data.putString("from", "sender-1");
        data.putString("title", "Hello");
        data.putString("body", "A new item waits");
        data.putString("clickAction", "https://example.com/item");
        data.putString("messageDeliveryReceipt", "true");
        data.putString("messageDeliveryReceiptData", "{\"messageId\":7,\"pushType\":\"FCM\"}");
        data.putString("richMessage", "{\"buttons\":[{\"buttonType\":\"REPLY\",\"name\":\"Reply\",\"hint\":\"Say\"},"
                + "{\"buttonType\":\"DISMISS\",\"name\":\"Later\"}]}");
        deliver(data, false);

        GamebaseTestHost.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(ToastNotifier.getDefaultChannel(app).getId(), notification.getChannelId());
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new item waits", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, notification.actions.length);
        assertEquals("Reply", notification.actions[0].title.toString());
        assertEquals("Later", notification.actions[1].title.toString());

        GamebaseTestHost.waitUntil(() -> !eventsOf("RECEIVED").isEmpty());
        PushServer.Event received = eventsOf("RECEIVED").get(0);
        assertEquals(APP_KEY, received.appKey);
        assertEquals(7, received.receiptData.get("messageId").getAsInt());

        // the reply button: its intent reaches the action receiver with the typed text
        AtomicReference<PushAction> action = new AtomicReference<>();
        ToastNotifier.addReceiveActionListener(action::set);
        Notification.Action reply = notification.actions[0];
        Intent replyIntent = shadowOf(reply.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "See you");
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), replyIntent, typed);
        new NotificationActionBroadcastReceiver().onReceive(app, replyIntent);
        GamebaseTestHost.waitUntil(() -> action.get() != null);
        assertNotNull(action.get());
        assertEquals(PushAction.ActionType.REPLY, action.get().getActionType());
        assertEquals("See you", action.get().getUserText().toString());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // a tap on the notification, its intent parcelled as Android delivers it: the proxy
        // reports the open and the click with a message that has its context, then sends the
        // message's link
        AtomicReference<Context> clicked = new AtomicReference<>();
        ToastNotifier.addClickNotificationListener(message -> clicked.set(message.getContext()));
        Parcel parcel = Parcel.obtain();
        shadowOf(notification.contentIntent).getSavedIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent tap = Intent.CREATOR.createFromParcel(parcel);
        Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/item", opened.getDataString());
        GamebaseTestHost.waitUntil(() -> eventsOf("OPENED").size() == 2);
        assertEquals(2, eventsOf("OPENED").size());
        GamebaseTestHost.waitUntil(() -> clicked.get() != null);
        assertNotNull(clicked.get());
    }
}
