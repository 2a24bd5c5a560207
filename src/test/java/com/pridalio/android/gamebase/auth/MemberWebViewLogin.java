package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.auth.data.AuthToken;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.function.UnaryOperator;

/**
 * The player's part in a member web-view login (Apple ID, Twitter): the SDK starts its login
 * screen for a result; the screen is built, the player signs in on the game platform's login page
 * (fetched here as the web view would, the page redirecting to the SDK's callback URL), and the
 * game's activity hands the screen's result to Gamebase.onActivityResult.
 */
public final class MemberWebViewLogin {
    private MemberWebViewLogin() {
    }

    /** Logs in with {@code idpCode} as {@code account}; null: the player closes the login screen. */
    public static GamebaseTestHost.Result<AuthToken> login(Activity game, String idpCode, String account) throws InterruptedException {
        return login(game, idpCode, account, UnaryOperator.identity());
    }

    /** As above, the login page's redirect changed by {@code redirect} on its way to the screen. */
    public static GamebaseTestHost.Result<AuthToken> login(Activity game, String idpCode, String account, UnaryOperator<String> redirect)
            throws InterruptedException {
        return signInFor(game, account, redirect, callback -> Gamebase.login(game, idpCode, callback));
    }

    /** Maps {@code idpCode} as {@code account} to the logged-in member (Gamebase.addMapping). */
    public static GamebaseTestHost.Result<AuthToken> addMapping(Activity game, String idpCode, String account) throws InterruptedException {
        return signInFor(game, account, UnaryOperator.identity(), callback -> Gamebase.addMapping(game, idpCode, callback));
    }

    private static GamebaseTestHost.Result<AuthToken> signInFor(Activity game, String account, UnaryOperator<String> redirectAs,
                                                                GamebaseTestHost.Call<AuthToken> start)
            throws InterruptedException {
        return GamebaseTestHost.call(callback -> {
            start.start(callback);
            ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            Activity screen;
            try {
                screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                        .asSubclass(Activity.class), started.intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (account == null) {
                screen.onBackPressed();
            } else {
                WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
                String redirect = redirectAs.apply(signIn(started.intent.getStringExtra("url") + "&user=" + account));
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
            }
            Gamebase.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        });
    }

    /** What the login page answers once the player signed in: the redirect to the SDK's callback URL. */
    private static String signIn(String pageUrl) {
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(pageUrl).build()).execute()) {
            assertEquals(302, response.code());
            return response.header("Location");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
