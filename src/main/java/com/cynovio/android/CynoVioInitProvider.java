/*
 * Starts SDK initialization from a content provider's onCreate, which Android calls during app
 * startup before the Application's onCreate, so the host app needs no explicit call. The provider
 * serves no data: every query, insert, update, delete and type request returns null or zero.
 */
package com.cynovio.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This class automatically initialize NHN Cloud SDK.
 */
public class CynoVioInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        final Context context = getContext();

        // getContext can return null here, and initialization is then skipped.
        if (context != null) {
            CynoVioSdk.initialize(context);
        }

        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public @Nullable String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public @Nullable Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public @Nullable Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                             @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

}
