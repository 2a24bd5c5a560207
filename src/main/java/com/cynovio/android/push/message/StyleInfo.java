package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Holds a single flag, useHtmlStyle, read from the message's style object.
 */
public class StyleInfo implements Parcelable {

    public static final Creator<StyleInfo> CREATOR = new Creator<StyleInfo>() {
        @Override
        public StyleInfo createFromParcel(Parcel in) {
            return new StyleInfo(in);
        }

        @Override
        public StyleInfo[] newArray(int size) {
            return new StyleInfo[size];
        }
    };

    private boolean useHtmlStyle;

    private static final String USE_HTML_STYLE_KEY = "useHtmlStyle";

    /**
     * Convert JSONObject to StyleInfo.
     *
     * @param jsonObject the style json object
     * @return the StyleInfo
     */
    @Nullable
    public static StyleInfo fromJson(@Nullable JSONObject jsonObject) {
        // A null object gives null. A missing useHtmlStyle key gives false.
        if (jsonObject == null) {
            return null;
        }
        return new StyleInfo(
                jsonObject.optBoolean(USE_HTML_STYLE_KEY)
        );
    }

    /**
     * Instantiates a StyleInfo class.
     *
     * @param useHtmlStyle the use of html style
     */
    public StyleInfo(boolean useHtmlStyle) {
        this.useHtmlStyle = useHtmlStyle;
    }

    /**
     * Gets of use html style.
     *
     * @return <code>true</code> if use html style
     */
    public boolean isUseHtmlStyle() {
        return useHtmlStyle;
    }

    /**
     * Sets the use of html style.
     *
     * @param useHtmlStyle the use of html style
     */
    public void setUseHtmlStyle(boolean useHtmlStyle) {
        this.useHtmlStyle = useHtmlStyle;
    }

    @NonNull
    @Override
    public String toString() {
        return "StyleInfo{" +
                "useHtml='" + useHtmlStyle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as an int: 1 for true, 0 for false.
        dest.writeInt(useHtmlStyle ? 1 : 0);
    }

    private StyleInfo(Parcel in) {
        // Only 1 reads back as true; any other int gives false.
        this.useHtmlStyle = in.readInt() == 1;
    }
}
