/*
 * Contract for image sources: each call yields a Future whose value is the decoded bitmap or null.
 */
package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

public interface BitmapLoader {
    @NonNull
    Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull String imageUrl);
}
