package com.cynovio.android.push.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bitmap 크기를 조정하기 위한 도구를 제공합니다.
 */
public class BitmapScaler {
    private BitmapScaler() {
        // Do nothing.
    }

    /**
     * Notification 표시에 적합한 크기로 Bitmap 크기를 조정한다.
     *
     * @param context Context
     * @param bitmap  이미지
     * @return 크기가 조정된 이미지
     */
    @Nullable
    public static Bitmap scaleForNotification(@NonNull Context context, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The target is a 64 dp square in pixels; at density 3.0 that is 192x192. The aspect ratio
        // is not kept, so non-square images are stretched.
        int size = (int) (64 * displayMetrics.density);

        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
