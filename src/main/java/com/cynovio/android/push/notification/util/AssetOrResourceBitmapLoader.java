/*
 * Loads notification images bundled with the app, without network access. A string with the
 * android_asset file prefix is read from the assets folder; any other string is taken as a
 * drawable name. Decoding runs synchronously on the calling thread inside loadBitmap. The result,
 * possibly null, is handed back as an already completed Future.
 */
package com.cynovio.android.push.notification.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;
import com.cynovio.android.push.concurrent.Futures;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

public class AssetOrResourceBitmapLoader implements BitmapLoader {
    private static final String LOG_TAG = "AssetOrResourceBitmapLoader";

    private static final String ASSET_PREFIX = "file:///android_asset/";

    @Nullable
    private Bitmap decodeBitmap(@NonNull Context context, @NonNull String imageUrl) {
        if (imageUrl.startsWith(ASSET_PREFIX)) {
            return loadAssetBitmap(context, imageUrl.replace(ASSET_PREFIX, ""));
        } else {
            return loadDrawableBitmap(context, imageUrl);
        }
    }

    @Nullable
    private Bitmap loadAssetBitmap(@NonNull Context context, @NonNull String assetPath) {
        Bitmap bitmap = null;
        try {
            AssetManager am = context.getAssets();
            InputStream stream = am.open(assetPath);
            // An undecodable file gives a null bitmap rather than an exception; only failures to
            // open the asset reach the catch.
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "Failed to create image from assets", e);
        }

        return bitmap;
    }

    @Nullable
    private Bitmap loadDrawableBitmap(@NonNull Context context, @NonNull String drawableName) {
        // The name is cut to its last path segment without extension, so res/drawable/bell.png
        // looks up the drawable named bell.
        int resId = NotificationUtils.getResourceIdByName(context, drawableName, "drawable");
        Drawable drawable = context.getResources().getDrawable(resId, null);
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            // Vector drawables have no backing bitmap, so one is drawn at the drawable's intrinsic
            // size; other drawable types fall through and return null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                         Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    @Override
    @NonNull
    @AnyThread
    public Future<Bitmap> loadBitmap(@NonNull Context context, @NonNull String imageUrl) {
        return Futures.completed(decodeBitmap(context, imageUrl));
    }
}
