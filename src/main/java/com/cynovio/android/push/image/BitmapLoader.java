/*
 * Picks a bitmap source from the URL scheme once, at construction, and hands every later load to
 * it. http and https URLs, in any letter case, go to a UrlBitmapLoader with two retries; any other
 * scheme goes to ResourceBitmapLoader.
 */
package com.cynovio.android.push.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.push.concurrent.Futures;

import java.util.concurrent.Future;

/**
 * Notification Icon을 로드한다.
 */
public class BitmapLoader {
    private static final int RETRY_COUNT = 2;

    @NonNull
    private final String url;

    @NonNull
    private BitmapSource loader;

    /**
     * 주어진 URL에 대한 {@link BitmapLoader} 인스턴스를 생성한다.
     *
     * @param url Icon의 URL
     */
    public BitmapLoader(@NonNull String url) {
        this.url = url;

        // A plain name such as "ic_push" has no scheme, so getScheme gives null and both checks
        // fail, which selects the resource loader.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            loader = new UrlBitmapLoader(RETRY_COUNT);
        } else {
            loader = new ResourceBitmapLoader();
        }
    }

    /**
     * 이미지를 로드한다.
     *
     * @param context Context
     * @return Bitmap Future
     */
    @NonNull
    @WorkerThread
    public Future<Bitmap> loadBitmap(@NonNull Context context) {
        Future<Bitmap> future;
        try {
            future = loader.loadBitmap(context, url);
        } catch (Exception e) {
            future = Futures.completed(null);
        }
        return future;
    }
}
