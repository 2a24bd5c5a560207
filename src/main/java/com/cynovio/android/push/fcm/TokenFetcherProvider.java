/*
 * Picks and caches one TokenFetcher for the process, based on which Firebase API is present at run
 * time.
 */
package com.cynovio.android.push.fcm;

import com.google.firebase.messaging.FirebaseMessaging;

class TokenFetcherProvider {

    private static TokenFetcher fetcher;

    private static TokenFetcher createFetcher() {
        try {
            // Falls back to the FirebaseInstanceId-based fetcher when the method is missing.
            FirebaseMessaging.class.getMethod("getToken");
            // FirebaseMessaging.getToken() exists, so the direct SDK call is used.
            return new SdkTokenFetcher();
        } catch (NoSuchMethodException e) {
            return new ReflectionTokenFetcher();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one fetcher, and later calls return
     * the cached instance.
     */
    static synchronized TokenFetcher getFetcher() {
        if (fetcher == null) {
            fetcher = createFetcher();
        }

        return fetcher;
    }
}
