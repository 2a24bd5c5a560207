package com.cynovio.android.push.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.concurrent.Futures;

import java.io.IOException;
import java.util.concurrent.Future;

/**
 * Resource의 이미지를 읽어 들인다.
 */
public class ResourceBitmapLoader implements BitmapSource {
    private static final String TAG = "ResourceBitmapLoader";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * 주어진 리소스 이름을 사용하여 Bitmap 이미지를 로드한다.
     *
     * @param context      Context
     * @param resourceName Bitmap 을 로드할 resource path
     * @return Bitmap 이미지를 로드, 로드한 이미지가 없으면 null을 반환
     */
    @Nullable
    private Bitmap loadBitmapFromPath(@NonNull Context context, @NonNull String resourceName) {
        if (resourceName.startsWith(ASSET_PREFIX)) {
            return loadAssetBitmap(context, resourceName.replace(ASSET_PREFIX, ""));
        } else {
            return loadResourceBitmap(context, resourceName);
        }
    }

    /**
     * 주어진 리소스 이름을 사용하여 에셋의 Bitmap 이미지를 로드한다.
     *
     * @param context      Context
     * @param resourceName Bitmap 을 로드할 resource path
     * @return Bitmap 이미지를 로드, 로드한 이미지가 없으면 null을 반환
     */
    @Nullable
    private Bitmap loadAssetBitmap(@NonNull Context context, @NonNull String resourceName) {
        Bitmap result = null;

        try {
            // decodeStream returns null for data that is not a decodable image. That null is
            // passed back as "no image".
            result = BitmapFactory.decodeStream(context.getAssets().open(resourceName));
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to create image from assets", e);
        }

        return result;
    }

    /**
     * 주어진 리소스 이름을 사용하여 리소스의 Bitmap 이미지를 로드한다.
     *
     * @param context      Context
     * @param resourceName Bitmap 을 로드할 resource path
     * @return Bitmap 이미지를 로드, 로드한 이미지가 없으면 null을 반환
     */
    @Nullable
    private Bitmap loadResourceBitmap(@NonNull Context context, @NonNull String resourceName) {
        // An unknown name yields 0. getDrawable then throws Resources.NotFoundException, which
        // reaches the caller of loadBitmap.
        int resourceId = NotificationUtils.getResourceId(context, resourceName, "drawable");

        Drawable drawable;
        // The theme-aware getDrawable overload exists only from API 21. Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(resourceId, null);
        } else {
            drawable = context.getResources().getDrawable(resourceId);
        }

        Bitmap result = null;
        // Only BitmapDrawable and VectorDrawable produce a bitmap. Any other drawable type, such
        // as a shape, gives null.
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (drawable instanceof VectorDrawable) {
                // The vector is rendered at its intrinsic size into an ARGB_8888 bitmap. Bounds
                // must be set before draw, or nothing is painted.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                result = bitmap;
            }
        }

        return result;
    }

    @NonNull
    @AnyThread
    @Override
    public Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull String resourceName) {
        // The decode runs synchronously on the calling thread. The returned future is already
        // complete.
        return Futures.completed(loadBitmapFromPath(context, resourceName));
    }
}
