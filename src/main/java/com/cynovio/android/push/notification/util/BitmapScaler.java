/*
 * Resizes a bitmap to a 64 dp square for a notification's large icon, ignoring aspect ratio. At
 * density 2.0 that gives 128 by 128 pixels, and a null input is returned as null.
 */
package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BitmapScaler {
    private BitmapScaler() { }

    @Nullable
    public static Bitmap scaleToLargeIcon(@NonNull Context context, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (density * 64);
        int height = (int) (density * 64);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
