package com.pridalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cynovio.android.CynoVioInitProvider;
import com.cynovio.android.gameplatform.logger.CynoVioUnityLoggerPlugin;
import com.pridalio.android.gamebase.plugin.GamebasePlugin;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.purchase.toastiap.GamebasePurchaseInitProvider;
import com.pridalio.android.gamebase.push.lorrodex.GamebasePushInitProvider;
import com.pridalio.stubs.gameplatform.GamePlatformServer;
import com.pridalio.stubs.logger.LogCollectorServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game engine's part of the plug-in bridge: the sample game starts and initializes Gamebase,
 * then the engine sends gamebase:// messages (sync answers come back as the return value, async
 * ones through the listener) and toast://logger messages, and prints the answers.
 * Run with: mvn -q test -Dtest=ExampleEngineRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleEngineRun {
    @Test
    public void run() throws Exception {
        try (GamePlatformServer server = new GamePlatformServer().start()) {
            server.registerApp(ExampleGameActivity.APP_ID);
            // the log collector stand-in on the com.cynovio endpoint, set before the com.cynovio SDK starts
            LogCollectorServer.shared().addAppKey("example-project");
            Robolectric.setupContentProvider(CynoVioInitProvider.class);
            Robolectric.setupContentProvider(GamebasePurchaseInitProvider.class);
            Robolectric.setupContentProvider(GamebasePushInitProvider.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra(ExampleGameActivity.EXTRA_SERVER_URL, server.getUrl());
            ExampleGameActivity activity = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();
            idleUntil(() -> activity.initializeDone);

            // gamebase://: the engine hands over its activity, creates the plug-in, sends messages.
            GamebaseEngine.setCurrentActivity(activity);
            new GamebasePlugin();
            final int[] replies = {0};
            GamebaseListener listener = (request, reply) -> {
                System.out.println("  async reply: " + reply.toJsonString());
                replies[0]++;
            };
            for (String scheme : new String[]{"gamebase://getLaunchingStatus", "gamebase://isShowingTermsView", "gamebase://noSuchApi"}) {
                String message = "{\"scheme\":\"" + scheme + "\",\"handle\":1}";
                System.out.println(message + " -> sync answer: \"" + GamebaseEngine.requestSync(message, listener) + "\"");
            }
            String[] asyncMessages = {
                    "{\"scheme\":\"gamebase://queryNotificationAllowed\",\"handle\":2}",
                    "{\"scheme\":\"gamebase://registerPush\",\"handle\":3,\"jsonData\":\"not a configuration\"}",
            };
            for (String message : asyncMessages) {
                System.out.println(message + " -> handled: " + GamebaseEngine.requestAsync(message, listener));
            }
            idleUntil(() -> replies[0] == asyncMessages.length);

            // toast://logger: the engine's player holds the activity and receives the logger's events.
            UnityPlayer.currentActivity = activity;
            UnityPlayer.receiver = message -> System.out.println("  engine event: " + message);
            String[] loggerMessages = {
                    "{\"uri\":\"toast://logger/initialize\",\"transactionId\":\"t1\",\"payload\":{\"projectKey\":\"example-project\",\"serviceZone\":\"REAL\",\"enableCrashReporter\":false}}",
                    "{\"uri\":\"toast://logger/setLoggerListener\",\"transactionId\":\"t2\",\"payload\":{\"gameObjectName\":\"Logger\",\"onSave\":\"OnSave\",\"onSuccess\":\"OnSuccess\",\"onError\":\"OnError\"}}",
                    "{\"uri\":\"toast://logger/log\",\"transactionId\":\"t3\",\"payload\":{\"level\":\"info\",\"message\":\"hello from the engine\"}}",
                    "{\"uri\":\"toast://logger/log\",\"transactionId\":\"t4\",\"payload\":{\"message\":\"no level\"}}",
                    "{\"uri\":\"toast://logger/noSuchAction\",\"transactionId\":\"t5\"}",
            };
            for (String message : loggerMessages) {
                System.out.println(message + " -> " + CynoVioUnityLoggerPlugin.request(message));
            }
            idleUntil(() -> false, 2_000);
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        idleUntil(condition, 30_000);
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
