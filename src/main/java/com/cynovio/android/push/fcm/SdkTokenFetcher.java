/*
 * Fetches the current token through FirebaseMessaging.getToken(). Completion is delivered on the
 * supplied executor as a TokenResult.
 */
package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;

class SdkTokenFetcher implements TokenFetcher {

    @NonNull
    private final FirebaseMessaging messaging;

    SdkTokenFetcher(@NonNull FirebaseMessaging messaging) {
        this.messaging = messaging;
    }

    /**
     * The no-argument form uses the default FirebaseMessaging instance, and the other constructor
     * accepts any instance.
     */
    SdkTokenFetcher() {
        this(FirebaseMessaging.getInstance());
    }

    @Override
    public void fetchToken(@NonNull Executor executor, @NonNull final TokenCallback callback) {
        messaging.getToken().addOnCompleteListener(executor, new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // getResult is read only on success, because a failed Task throws from getResult.
                String token = task.isSuccessful() ? task.getResult() : null;
                callback.onResult(new TokenResult(token, task.getException()));
            }
        });
    }
}
