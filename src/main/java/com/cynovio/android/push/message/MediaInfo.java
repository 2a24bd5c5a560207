/*
 * Describes a rich notification's media: its type, source and whether it may expand. fromJson
 * accepts an object only when mediaType names a constant other than UNKNOWN, which here leaves
 * IMAGE, and source is non-empty; otherwise it logs and returns null. The Parcel form writes the
 * type name, the source and expandable as an int, in that order, and the Parcel constructor reads
 * them back the same way.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import org.json.JSONObject;

public class MediaInfo implements Parcelable {
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
    private static final String TAG = "MediaInfo";
    private static final String KEY_MEDIA_TYPE = "mediaType";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_EXPANDABLE = "expandable";

    public MediaInfo(@NonNull MediaType mediaType, @Nullable String source, boolean expandable) {
        this.mediaType = mediaType;
        this.source = source;
        this.expandable = expandable;
    }

    @Nullable
    public static MediaInfo fromJson(@Nullable JSONObject mediaJson) {
        if (mediaJson == null) {
            return null;
        }
        String mediaTypeString = mediaJson.optString(KEY_MEDIA_TYPE);

        MediaType mediaType = MediaType.fromString(mediaTypeString);
        if (mediaType == MediaType.UNKNOWN) {
            Logger2.warn(TAG, "media.mediaType is unknown");
            return null;
        }
        String source = mediaJson.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {

            Logger2.warn(TAG, "media.source is invalid : " + source);
            return null;
        }
        boolean expandable = mediaJson.optBoolean(KEY_EXPANDABLE);
        return new MediaInfo(mediaType, source, expandable);
    }

    @NonNull
    public MediaType getMediaType() {
        return mediaType;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setMediaType(@NonNull MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaInfo{" +
                "mediaType='" + mediaType.name() + '\'' +
                ", source='" + source + '\'' +
                ", expandable=" + expandable +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaType.name());
        dest.writeString(source);
        dest.writeInt(expandable ? 1 : 0);
    }

    protected MediaInfo(Parcel in) {
        // Unlike fromJson, this reads the type with valueOf directly, so the string must be an
        // exact MediaType name as written by writeToParcel; anything else throws instead of
        // becoming UNKNOWN.
        mediaType = MediaType.valueOf(in.readString());
        source = in.readString();
        expandable = in.readInt() == 1;
    }

    @NonNull
    private MediaType mediaType;
    @Nullable
    private String source;
    private boolean expandable;


    /**
     * UNKNOWN stands for a missing or unsupported type; fromJson never builds a MediaInfo with it,
     * though the public constructor and setMediaType accept it.
     */
    public enum MediaType {
        UNKNOWN, IMAGE;
        private static final String TAG = MediaType.class.getSimpleName();

        @NonNull
        public static MediaType fromString(@Nullable String mediaTypeString) {
            if (TextUtils.isEmpty(mediaTypeString)) {

                Logger2.warn(TAG, "richMessage.media.mediaType cannot null or empty.");

                return UNKNOWN;
            }
            try {
                return MediaType.valueOf(mediaTypeString);
            } catch (IllegalArgumentException e) {

                Logger2.error(TAG, "richMessage.media.mediaType=" + mediaTypeString + " is not supported.", e);

                return UNKNOWN;
            }
        }
    }
}
