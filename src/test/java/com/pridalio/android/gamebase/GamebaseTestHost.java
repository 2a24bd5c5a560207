package com.pridalio.android.gamebase;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cynovio.android.CynoVioInitProvider;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.purchase.toastiap.GamebasePurchaseInitProvider;
import com.pridalio.android.gamebase.push.lorrodex.GamebasePushInitProvider;
import com.pridalio.stubs.gameplatform.GamePlatformServer;
import com.pridalio.stubs.logger.LogCollectorServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: what Android does before a game's activity (the SDK's init
 * providers), the game platform stand-in, an activity, and waiting for callbacks while the main
 * looper runs.
 */
public final class GamebaseTestHost implements AutoCloseable {
    public final GamePlatformServer server;
    public final Activity activity;
    /** Drives the activity's lifecycle (e.g. to send the app to the background and back). */
    public final ActivityController<Activity> activityController;

    public GamebaseTestHost() throws Exception {
        server = new GamePlatformServer().start();
        // Every hidden com.cynovio host resolves to one endpoint, read when their URL classes load:
        // it is set (with the log collector on it) before the com.cynovio SDK starts.
        LogCollectorServer.shared();
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        Robolectric.setupContentProvider(GamebasePurchaseInitProvider.class);
        Robolectric.setupContentProvider(GamebasePushInitProvider.class);
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
    }

    public GamebaseConfiguration configuration(String appId, String appVersion) {
        final String serverUrl = server.getUrl();
        return new GamebaseConfiguration.Builder(appId, appVersion, "GG") {
            {
                mServerUrl = serverUrl;
            }
        }.build();
    }

    /** Registers {@code appId} with the stand-in and initializes Gamebase with it; fails on an error. */
    public void initialize(String appId) throws InterruptedException {
        server.registerApp(appId);
        Result<?> result = call(callback -> Gamebase.initialize(activity, configuration(appId, "1.0.0"), callback::onCallback));
        if (result.exception != null) {
            throw new AssertionError("initialize failed: " + result.exception);
        }
    }

    /** Runs the main looper until {@code condition} holds (30 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts {@code call} with a data callback and waits for its answer. */
    public static <T> Result<T> call(Call<T> call) throws InterruptedException {
        final AtomicReference<Result<T>> result = new AtomicReference<>();
        call.start((data, exception) -> result.set(new Result<>(data, exception)));
        waitUntil(() -> result.get() != null);
        assertNotNull("no answer", result.get());
        return result.get();
    }

    /** Starts {@code call} with a plain callback and waits for its answer (null on success). */
    public static GamebaseException callPlain(PlainCall call) throws InterruptedException {
        final AtomicReference<Result<Object>> result = new AtomicReference<>();
        call.start(exception -> result.set(new Result<>(null, exception)));
        waitUntil(() -> result.get() != null);
        assertNotNull("no answer", result.get());
        return result.get().exception;
    }

    public interface Call<T> {
        void start(GamebaseDataCallback<T> callback);
    }

    public interface PlainCall {
        void start(GamebaseCallback callback);
    }

    public static final class Result<T> {
        public final T data;
        public final GamebaseException exception;

        Result(T data, GamebaseException exception) {
            this.data = data;
            this.exception = exception;
        }
    }

    @Override
    public void close() throws Exception {
        server.close();
    }
}
