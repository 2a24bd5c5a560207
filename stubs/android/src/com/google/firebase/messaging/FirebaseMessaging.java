/* Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging, not served on Maven Central): hands out this device's registration token. */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

/**
 * Issues one registration token per process, the same on every call, like FCM does for an
 * installation until the token is rotated.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token;

    private FirebaseMessaging() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder builder = new StringBuilder("fcm-");
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        token = builder.toString();
    }

    @NonNull
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    @NonNull
    public Task<String> getToken() {
        return Task.forResult(token);
    }
}
