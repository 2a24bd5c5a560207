package com.pridalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cynovio.android.CynoVioInitProvider;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.purchase.toastiap.GamebasePurchaseInitProvider;
import com.pridalio.android.gamebase.push.lorrodex.GamebasePushInitProvider;
import com.pridalio.stubs.gameplatform.GamePlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example's start: Robolectric hosts the sample game's activity, the game platform stand-in
 * runs on this machine, and the launching status and info that initialize got are printed, then
 * the user id of the guest login that follows.
 * Run with: mvn -q test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void run() throws Exception {
        try (GamePlatformServer server = new GamePlatformServer().start()) {
            server.registerApp(ExampleGameActivity.APP_ID).recommendedUpdateBelow("1.1.0");
            // The host's part: Android starts the SDK's init providers before the game's activity.
            Robolectric.setupContentProvider(CynoVioInitProvider.class);
            Robolectric.setupContentProvider(GamebasePurchaseInitProvider.class);
            Robolectric.setupContentProvider(GamebasePushInitProvider.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                    .putExtra(ExampleGameActivity.EXTRA_SERVER_URL, server.getUrl());
            ExampleGameActivity activity = Robolectric.buildActivity(ExampleGameActivity.class, intent).setup().get();

            long deadline = System.currentTimeMillis() + 30_000;
            while (!activity.loginDone && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Gamebase SDK " + Gamebase.getSDKVersion() + ", initialized: " + Gamebase.isInitialized());
            if (activity.error != null) {
                System.out.println("initialize failed: " + activity.error);
            } else if (activity.launchingInfo != null) {
                System.out.println("launching status: " + activity.launchingInfo.getStatus().getCode()
                        + " (" + activity.launchingInfo.getStatus().getMessage() + ")");
                System.out.println("launching info: " + activity.launchingInfo.toJsonString());
            } else {
                System.out.println("initialize did not answer in time");
            }
            if (activity.loginError != null) {
                System.out.println("guest login failed: " + activity.loginError);
            } else if (activity.authToken != null) {
                System.out.println("logged in as guest, user id: " + Gamebase.getUserID());
            }
        }
    }
}
