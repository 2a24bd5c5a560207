/*
 * FCM implementation of PushService. Construction initialises push analytics and records SDK
 * usage. requestToken fetches a token through the process-wide TokenFetcher, whose completion runs
 * on one background executor shared by every instance. The result is then re-posted through
 * ThreadUtils.post, turned into a PushResult and handed to the caller's TokenCallback together
 * with the token, or null on failure.
 */
package com.cynovio.android.push.fcm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.PushService;
import com.cynovio.android.push.TokenCallback;
import com.cynovio.android.push.analytics.PushAnalytics;

import com.cynovio.android.util.ThreadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Firebase 푸시 서비스.
 */
public class FirebasePushService extends PushService {
    private static final String logTag = FirebasePushService.class.getSimpleName();
    /**
     * Static and single-threaded, so fetch completions from all instances run one at a time, in
     * order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public FirebasePushService(@NonNull Context context) {
        super(context);

        PushAnalytics.init(context);
        SdkUsageAudit.logFunction(context, "push-fcm");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPushType() {
        return "FCM";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestToken(@NonNull final Context context, @NonNull final TokenCallback callback) {
        // The provider chooses the Firebase API variant once and caches it, so every request
        // reuses the same fetcher.
        TokenFetcher tokenFetcher = TokenFetcherProvider.getFetcher();

        tokenFetcher.fetchToken(executor, new TokenFetcher.TokenCallback() {
            @Override
            public void onResult(@NonNull final TokenFetcher.TokenResult result) {

                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result.isSuccessful()) {
                            Throwable cause = result.getException();
                            String message = "Fail to get a token";

                            if (cause != null) {
                                // For example, a cause with message "timeout" gives "Fail to get a
                                // token caused by timeout". A cause whose message is null gives
                                // "caused by null".
                                message += String.format(" caused by %s", cause.getMessage());
                            }

                            Logger2.error(logTag, message, cause);

                            // Failures are reported with code 101, and the cause is kept so
                            // callers can inspect it.
                            PushResult pushResult = new PushResult(101, message, cause);

                            // The token argument is null on failure, and return stops before the
                            // success path.
                            callback.onResult(pushResult, null);

                            return;
                        }

                        String token = result.getToken();
                        PushResult pushResult;

                        if (token != null) {
                            pushResult = PushResult.success();
                        } else {
                            String message = "Fail to get a token (token is null)";
                            pushResult = new PushResult(101, message);
                        }

                        callback.onResult(pushResult, token);
                    }
                });
            }
        });
    }
}
