package com.cynovio.android.push.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

/**
 * 이미지 로더.
 */
public interface BitmapSource {
    /**
     * Bitmap 객체를 로드합니다.
     *
     * @param context      Context
     * @param resourceName Bitmap 을 로드할 resource path
     * @return 생성된 Bitmap 의 {@link Future}
     */
    @NonNull
    Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull String resourceName);
}
