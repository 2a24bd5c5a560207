/*
 * Holds a notification group's key and description, parsed from JSON by fromJson or restored from
 * a Parcel. fromJson requires a non-empty key; otherwise it logs a warning and returns null. The
 * description is optional. The Parcel order is key, then description, in both writeToParcel and
 * the Parcel constructor.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import org.json.JSONObject;

public class GroupInfo implements Parcelable {
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
    private static final String TAG = "GroupInfo";
    private static final String KEY_KEY = "key";
    private static final String KEY_DESCRIPTION = "description";

    public GroupInfo(@NonNull String key, @NonNull String description) {
        this.key = key;
        this.description = description;
    }

    @Nullable
    public static GroupInfo fromJson(@Nullable JSONObject groupInfoJson) {
        if (groupInfoJson == null) {
            return null;
        }
        String key = groupInfoJson.optString(KEY_KEY);
        if (TextUtils.isEmpty(key)) {

            Logger2.warn(TAG, "group.key is invalid : " + key);

            return null;
        }
        String description = groupInfoJson.optString(KEY_DESCRIPTION);
        if (description == null) {
            description = "";
        }
        return new GroupInfo(key, description);
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @Override
    @NonNull
    public String toString() {
        return "GroupInfo{" +
                "key='" + key + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must mirror the read order in GroupInfo(Parcel); swapping the two writes would swap
        // key and description when read back.
        dest.writeString(key);
        dest.writeString(description);
    }

    protected GroupInfo(Parcel in) {
        key = in.readString();
        description = in.readString();
    }

    @Nullable
    private String key;
    @Nullable
    private String description;
}
