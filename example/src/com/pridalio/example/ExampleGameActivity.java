package com.pridalio.example;

import android.app.Activity;
import android.os.Bundle;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * A sample game's activity: on start it initializes Gamebase against the game platform server
 * whose URL it is given, then logs in as a guest, and keeps what both answered.
 */
public class ExampleGameActivity extends Activity {
    public static final String EXTRA_SERVER_URL = "serverUrl";
    public static final String APP_ID = "example-game";
    public static final String APP_VERSION = "1.0.0";

    public volatile LaunchingInfo launchingInfo;
    public volatile GamebaseException error;
    public volatile boolean initializeDone;
    public volatile AuthToken authToken;
    public volatile GamebaseException loginError;
    public volatile boolean loginDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String serverUrl = getIntent().getStringExtra(EXTRA_SERVER_URL);
        // The game points the SDK at its server through the configuration's server URL.
        GamebaseConfiguration configuration = new GamebaseConfiguration.Builder(APP_ID, APP_VERSION, "GG") {
            {
                mServerUrl = serverUrl;
            }
        }.build();
        Gamebase.initialize(this, configuration, (info, exception) -> {
            launchingInfo = info;
            error = exception;
            initializeDone = true;
            if (exception != null) {
                loginDone = true;
                return;
            }
            Gamebase.login(this, "guest", (token, loginException) -> {
                authToken = token;
                loginError = loginException;
                loginDone = true;
            });
        });
    }
}
