/*
 * Wraps the source string of a notification's large icon, parsed from JSON by fromJson or restored
 * from a Parcel as a single string. fromJson logs a warning and returns null when the object is
 * null or its source is missing or empty. The public constructor and setSource accept any value,
 * including null.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import org.json.JSONObject;

public class LargeIconInfo implements Parcelable {
    public static final Creator<LargeIconInfo> CREATOR = new Creator<LargeIconInfo>() {
        @Override
        public LargeIconInfo createFromParcel(Parcel in) {
            return new LargeIconInfo(in);
        }

        @Override
        public LargeIconInfo[] newArray(int size) {
            return new LargeIconInfo[size];
        }
    };
    private static final String TAG = "LargeIconInfo";
    private static final String KEY_SOURCE = "source";

    public LargeIconInfo(@Nullable String source) {
        this.source = source;
    }

    @Nullable
    public static LargeIconInfo fromJson(@Nullable JSONObject largeIconJson) {
        if (largeIconJson == null) {
            return null;
        }
        String source = largeIconJson.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {
            Logger2.warn(TAG, "largeIcon.source is invalid : " + source);
            return null;
        }
        return new LargeIconInfo(source);
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        return "LargeIconInfo{" +
                "source='" + source + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back by LargeIconInfo(Parcel) with a single readString.
        dest.writeString(source);
    }

    protected LargeIconInfo(Parcel in) {
        source = in.readString();
    }

    @Nullable
    private String source;
}
