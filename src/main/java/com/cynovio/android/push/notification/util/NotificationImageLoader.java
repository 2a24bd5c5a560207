/*
 * Chooses a loader by URL scheme: http and https, compared case-insensitively, go to a
 * UrlBitmapLoader with two retries, and anything else goes to the asset or resource loader.
 */
package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.push.concurrent.Futures;

import java.util.concurrent.Future;

public class NotificationImageLoader {
    private static final int DEFAULT_RETRY_COUNT = 2;

    @NonNull
    private final String imageUrl;
    @NonNull
    private BitmapLoader loader;

    public NotificationImageLoader(@NonNull String imageUrl) {
        this.imageUrl = imageUrl;
        String scheme = Uri.parse(imageUrl).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            this.loader = new UrlBitmapLoader(DEFAULT_RETRY_COUNT);
        } else {
            this.loader = new AssetOrResourceBitmapLoader();
        }
    }

    @NonNull
    @WorkerThread
    public Future<Bitmap> loadBitmap(@NonNull Context context) {
        try {
            return loader.loadBitmap(context, imageUrl);
        } catch (Exception e) {
            return Futures.completed(null);
        }
    }
}
