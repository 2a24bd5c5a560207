/*
 * Downloads an image from a URL as a task submitted to the push executor, and retries a set number
 * of times after each failed attempt. A failed attempt is one that yields a null bitmap, whether
 * openStream threw an IOException or the data could not be decoded. The returned Future completes
 * once the retry loop ends, with the bitmap or null.
 */
package com.cynovio.android.push.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.concurrent.PushExecutors;
import com.cynovio.android.push.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class UrlBitmapLoader implements BitmapSource {
    private static final String TAG = "UrlBitmapLoader";

    /**
     * Counts extra attempts after the first, so the total is retryCount + 1.
     */
    private final int retryCount;

    /**
     * With the default, only one attempt is made.
     */
    public UrlBitmapLoader() {
        this(0);
    }

    public UrlBitmapLoader(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 주어진 URL로 접속하여 이미지를 다운로드 한다.
     *
     * @param url 이미지를 다운로드 할 URL
     * @return 이미지, 다운로드에 성공하지 못한 경우 null
     */
    @Nullable
    @WorkerThread
    private Bitmap downloadBitmap(@NonNull URL url) {
        Bitmap bitmapImage = null;
        InputStream inputStream = null;

        try {
            inputStream = url.openStream();
            bitmapImage = BitmapFactory.decodeStream(inputStream);
        } catch(IOException e) {
            Logger2.error(TAG, "Failed to get image from url", e);
        } finally {
            // Runs on success and on failure alike, so the connection stream is never left open.
            StreamUtils.closeQuietly(inputStream);
        }

        return bitmapImage;
    }

    @NonNull
    @Override
    @WorkerThread
    public Future<Bitmap> loadBitmap(@NonNull final Context context, @NonNull final String bitmapUrl) {
        return PushExecutors.getExecutor().submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = null;

                // Going through URI.toASCIIString percent-encodes non-ASCII characters before the
                // URL is built. A malformed address throws out of call(), not out of loadBitmap.
                URL url = new URL(new URI(bitmapUrl).toASCIIString());
                int tryCount = 0;
                // With retryCount 2, tryCount reaches 1, 2 and 3. After the third failure 3 <= 2
                // is false, so the loop ends after three attempts.
                do {
                    tryCount++;
                    bitmap = downloadBitmap(url);
                    if (bitmap != null) {
                        break;
                    }

                    // Waits 500 ms after each failure, the last one included. An interrupt is
                    // swallowed and the loop keeps going.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                    }
                } while (tryCount <= retryCount);

                return bitmap;
            }
        });
    }
}
