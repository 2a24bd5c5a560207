/*
 * Downloads notification images over the network on the shared push executor, returning the
 * pending Future straight away. Each attempt opens the URL stream and decodes it. A failed attempt
 * yields null, waits 500 ms and tries again until the retry budget runs out.
 */
package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.concurrent.PushExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import ioutil.IoUtils;

public class UrlBitmapLoader implements BitmapLoader {
    private static final String LOG_TAG = "UrlBitmapLoader";

    /**
     * Extra attempts after the first; 0 from the no-argument constructor means a single try.
     */
    private final int retryCount;

    public UrlBitmapLoader() {
        this.retryCount = 0;
    }

    public UrlBitmapLoader(int retryCount) {
        this.retryCount = retryCount;
    }

    @Nullable
    @WorkerThread
    private Bitmap downloadBitmap(URL url) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            stream = url.openStream();
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "Failed to get image from url", e);
        } finally {
            // The stream is closed in every case, including when opening or decoding fails.
            IoUtils.closeQuietly(stream);
        }
        return bitmap;
    }

    @Override
    @NonNull
    @WorkerThread
    public Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull final String imageUrl) {
        return PushExecutors.getExecutor().submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // This process handles URL-encoding automatically.
                URL url = new URL(new URI(imageUrl).toASCIIString());

                Bitmap bitmap;
                int nCount = 0;
                // With retryCount 2 the loop runs for nCount 1, 2 and 3, so at most three
                // downloads; a final failure still sleeps 500 ms before returning null.
                do {
                    nCount++;

                    bitmap = downloadBitmap(url);
                    if (bitmap != null) {
                        break;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // nothing to do;
                    }
                } while (nCount <= retryCount);
                return bitmap;
            }

        });
    }
}
