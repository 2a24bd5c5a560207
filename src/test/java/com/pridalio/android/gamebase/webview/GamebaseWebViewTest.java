package com.pridalio.android.gamebase.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestHost;
import com.pridalio.android.gamebase.GamebaseWebViewActivity;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.PopupWebViews;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.activity.SimplePermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Gamebase.WebView: the web view screen (full screen and popup) opens with the URL and
 * configuration, the page's gamebase:// schemes and the game's own schemes, closing, the browser
 * and file upload.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebaseWebViewTest {
    private GamebaseTestHost host;
    /** What the close callback got: "closed" on success, else the error code. */
    private final List<String> closes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new GamebaseTestHost();
        host.server.registerApp("web-game").ignoreWebViewScheme("blocked");
        host.initialize("web-game");
    }

    @After
    public void tearDown() throws Exception {
        // The game leaves: what is still open closes (the web view state lives on in the SDK).
        Gamebase.WebView.closeWebView(host.activity);
        idle();
        Gamebase.onActivityResult(38290, Activity.RESULT_OK, null);
        host.close();
    }

    private void onClose(GamebaseException e) {
        closes.add(e == null ? "closed" : String.valueOf(e.getCode()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that showWebView started, made from its intent as Android hands it over (parcelled). */
    private GamebaseWebViewActivity startedScreen() {
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(GamebaseWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(host.activity).clearNextStartedActivities();
        Parcel parcel = Parcel.obtain();
        started.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        return Robolectric.buildActivity(GamebaseWebViewActivity.class, delivered).setup().get();
    }

    /** The game's activity hands the screen's result to Gamebase, as a game does in onActivityResult. */
    private void deliverResult(GamebaseWebViewActivity screen) {
        Gamebase.onActivityResult(38290, shadowOf(screen).getResultCode(), null);
    }

    /** The page navigates to url; true when the screen kept it from loading. */
    private static boolean navigate(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void showWebViewOpensTheScreenWithUrlAndConfigurationAndClosesOnCloseWebView() {
        GamebaseWebViewConfiguration config = GamebaseWebViewConfiguration.newBuilder()
                .setTitleText("Events")
                .setNavigationBarColor(Color.RED)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setBackButtonVisible(false)
                .build();
        Gamebase.WebView.showWebView(host.activity, "https://example.com/events", config, this::onClose, null, null);

        GamebaseWebViewActivity screen = startedScreen();
        assertEquals("https://example.com/events", shadowOf(screen.binding.webView).getLastLoadedUrl());
        assertEquals("Events", screen.binding.titleView.getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(View.INVISIBLE, screen.binding.backButton.getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) screen.binding.navigationBar.getBackground()).getColor());

        Gamebase.WebView.closeWebView(host.activity);
        idle();
        assertTrue(screen.isFinishing());
        deliverResult(screen);
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void theDismissSchemeClosesTheScreen() {
        GamebaseWebViewConfiguration noBar = GamebaseWebViewConfiguration.newBuilder().setNavigationBarVisible(false).build();
        Gamebase.WebView.showWebView(host.activity, "https://example.com/notice", noBar, this::onClose, null, null);
        GamebaseWebViewActivity screen = startedScreen();
        assertEquals(View.GONE, screen.binding.navigationBarParent.getVisibility());

        assertTrue(navigate(screen.binding.webView, "gamebase://dismiss"));
        idle();

        assertTrue(screen.isFinishing());
        deliverResult(screen);
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void pageSchemesGoBackGiveTheUserIdAndOpenTheBrowser() {
        Gamebase.WebView.showWebView(host.activity, "https://example.com/a");
        GamebaseWebViewActivity screen = startedScreen();
        WebView webView = screen.binding.webView;

        assertTrue(navigate(webView, "gamebase://goback"));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(true);
        assertTrue(navigate(webView, "gamebase://goback"));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        assertTrue(navigate(webView, "gamebase://getuserid?callback=onUserId"));
        String userId = Gamebase.getUserID() == null ? "" : Gamebase.getUserID();
        assertEquals("javascript:onUserId(\"" + userId + "\")", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(navigate(webView, "gamebase://getuserid?callback=onUserId()"));
        assertEquals("javascript:onUserId(\"" + userId + "\")", shadowOf(webView).getLastEvaluatedJavascript());

        assertTrue(navigate(webView, "gamebase://openbrowser?link=https%3A%2F%2Fexample.com%2Fshop"));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/shop", browser.getDataString());

        assertTrue(navigate(webView, "market://details?id=com.example.game"));
        assertEquals("market://details?id=com.example.game", shadowOf(screen).getNextStartedActivity().getDataString());

        assertFalse(navigate(webView, "https://example.com/b"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSchemeThatLaunchingIgnoresIsNeitherLoadedNorOpened() {
        Gamebase.WebView.showWebView(host.activity, "https://example.com/a");
        GamebaseWebViewActivity screen = startedScreen();

        assertTrue(navigate(screen.binding.webView, "blocked://anything"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(navigate(screen.binding.webView, "tel:123"));
        assertEquals("tel:123", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void theGamesOwnSchemeGoesToItsCallbackAndClosesUnlessAutoCloseIsOff() {
        List<String> events = new ArrayList<>();
        GamebaseWebViewConfiguration keepOpen = GamebaseWebViewConfiguration.newBuilder()
                .enableAutoCloseByCustomScheme(false).build();
        Gamebase.WebView.showWebView(host.activity, "https://example.com/reward", keepOpen, this::onClose,
                Collections.singletonList("mygame://"), (url, e) -> events.add(url));
        GamebaseWebViewActivity first = startedScreen();
        assertTrue(navigate(first.binding.webView, "mygame://reward?item=7"));
        idle();
        assertEquals(List.of("mygame://reward?item=7"), events);
        assertFalse(first.isFinishing());

        GamebaseWebViewConfiguration autoClose = GamebaseWebViewConfiguration.newBuilder().build();
        Gamebase.WebView.showWebView(host.activity, "https://example.com/reward", autoClose, this::onClose,
                Collections.singletonList("MyGame://"), (url, e) -> events.add(url));
        GamebaseWebViewActivity second = startedScreen();
        assertTrue(navigate(second.binding.webView, "othergame://reward"));
        assertEquals("othergame://reward", shadowOf(second).getNextStartedActivity().getDataString());
        assertTrue(navigate(second.binding.webView, "mygame://reward?item=8"));
        idle();
        assertEquals(List.of("mygame://reward?item=7", "mygame://reward?item=8"), events);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        deliverResult(second);
        assertEquals(List.of("7004", "closed"), closes);
    }

    @Test
    public void aBadUrlFailsAndANewScreenReplacesTheOpenOne() {
        Gamebase.WebView.showWebView(host.activity, "https://example.com/bad path", null, this::onClose, null, null);
        assertEquals(List.of("7001"), closes);
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());

        Gamebase.WebView.showWebView(host.activity, "https://example.com/first", null, this::onClose, null, null);
        GamebaseWebViewActivity first = startedScreen();
        Gamebase.WebView.showWebView(host.activity, "https://example.com/second", null, this::onClose, null, null);
        idle();
        assertTrue(first.isFinishing());
        assertEquals(List.of("7001", "7004"), closes);
        assertEquals("https://example.com/second", shadowOf(startedScreen().binding.webView).getLastLoadedUrl());
    }

    @Test
    public void theBackKeyGoesBackWhileThePageCanAndThenCloses() {
        Gamebase.WebView.showWebView(host.activity, "https://example.com/a", null, this::onClose, null, null);
        GamebaseWebViewActivity screen = startedScreen();

        shadowOf(screen.binding.webView).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, shadowOf(screen.binding.webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        shadowOf(screen.binding.webView).setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        deliverResult(screen);
        assertEquals(List.of("closed"), closes);
    }

    @Test
    @Config(shadows = ShadowPackageManagerWithComponentFlags.class)
    public void thePopupStyleShowsADialogThatUploadsFilesAndTheDismissSchemeCloses() {
        GamebaseWebViewConfiguration popup = GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1).setTitleText("Popup").build();
        Gamebase.WebView.showWebView(host.activity, "https://example.com/popup", popup, this::onClose, null, null);
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        assertEquals("https://example.com/popup", PopupWebViews.topUrl());
        PopupWebViews.pageLoaded();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(PopupWebViews.top(), dialog.findViewById(R.id.webview));
        assertEquals("Popup", ((TextView) dialog.findViewById(R.id.title_view)).getText().toString());

        WebView webView = PopupWebViews.top();
        AtomicReference<Uri[]> uploaded = new AtomicReference<>();
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uploaded::set, new FileInput("text/plain")));
        ShadowActivity.IntentForResult picker = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri file = Uri.parse("content://docs/note.txt");
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("files", file));
        Gamebase.onActivityResult(picker.requestCode, Activity.RESULT_OK, result);
        assertArrayEquals(new Uri[]{file}, uploaded.get());

        assertTrue(PopupWebViews.navigate("gamebase://dismiss"));
        assertFalse(dialog.isShowing());
        assertEquals(0, PopupWebViews.count());
        assertEquals(List.of("closed"), closes);
    }

    @Test
    public void openWebBrowserOpensValidUrlsOnly() {
        Gamebase.WebView.openWebBrowser(host.activity, "https://example.com/help");
        Intent browser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/help", browser.getDataString());

        Gamebase.WebView.openWebBrowser(host.activity, "https://example.com/bad path");
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    /** A page's file input, as the web view describes it. */
    private static final class FileInput extends WebChromeClient.FileChooserParams {
        private final String[] acceptTypes;
        private boolean capture;

        FileInput(String... acceptTypes) {
            this.acceptTypes = acceptTypes;
        }

        FileInput capture() {
            capture = true;
            return this;
        }

        @Override
        public int getMode() {
            return MODE_OPEN_MULTIPLE;
        }

        @Override
        public String[] getAcceptTypes() {
            return acceptTypes;
        }

        @Override
        public boolean isCaptureEnabled() {
            return capture;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        }
    }

    /** Robolectric lacks PackageManager.getProviderInfo(ComponentName, ComponentInfoFlags) (API 33+): answer as the int-flags form does. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowPackageManagerWithComponentFlags extends ShadowApplicationPackageManager {
        @Implementation(minSdk = 33)
        protected ProviderInfo getProviderInfo(ComponentName component, PackageManager.ComponentInfoFlags flags)
                throws PackageManager.NameNotFoundException {
            return getProviderInfo(component, (int) flags.getValue());
        }
    }

    @Test
    @Config(shadows = ShadowPackageManagerWithComponentFlags.class)
    public void aFileInputUploadsTheChosenDocumentOrNothingOnCancel() {
        Gamebase.WebView.showWebView(host.activity, "https://example.com/upload");
        GamebaseWebViewActivity screen = startedScreen();
        WebView webView = screen.binding.webView;
        AtomicReference<Uri[]> uploaded = new AtomicReference<>();
        ValueCallback<Uri[]> page = uploaded::set;

        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, new FileInput("application/pdf")));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertArrayEquals(new String[]{"application/pdf"}, picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Uri report = Uri.parse("content://docs/report.pdf");
        Uri invoice = Uri.parse("content://docs/invoice.pdf");
        ClipData picked = ClipData.newRawUri("files", report);
        picked.addItem(new ClipData.Item(invoice));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertNotNull(uploaded.get());
        assertArrayEquals(new Uri[]{report, invoice}, uploaded.get());

        uploaded.set(new Uri[0]);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, new FileInput(".txt"));
        picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(uploaded.get());
    }

    @Test
    @Config(shadows = ShadowPackageManagerWithComponentFlags.class)
    public void aCameraInputAsksForTheCameraPermissionAndADenialCancelsTheUpload() {
        // The game declares CAMERA and the device has a camera; the user has not granted it yet.
        shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName())
                .requestedPermissions = new String[]{Manifest.permission.CAMERA};
        Gamebase.WebView.showWebView(host.activity, "https://example.com/upload");
        GamebaseWebViewActivity screen = startedScreen();
        WebView webView = screen.binding.webView;
        AtomicReference<Uri[]> uploaded = new AtomicReference<>(new Uri[0]);

        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uploaded::set, new FileInput("image/*").capture()));
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SimplePermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        SimplePermissionsActivity permissions = Robolectric.buildActivity(SimplePermissionsActivity.class, ask.intent).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(permissions).getLastRequestedPermission().requestedPermissions);

        permissions.onRequestPermissionsResult(ask.requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(permissions.isFinishing());
        shadowOf(screen).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), shadowOf(permissions).getResultIntent());

        assertNull(uploaded.get());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        for (ShadowActivity.IntentForResult next; (next = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.intent.getAction());
        }
    }
}
