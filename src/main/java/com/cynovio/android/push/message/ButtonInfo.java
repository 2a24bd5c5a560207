/*
 * Describes one notification button (type, label, link and hint), built from a JSON object by
 * fromJson or restored from a Parcel through CREATOR. fromJson accepts a button only when its type
 * is a known ButtonType and its name is non-empty; otherwise it logs a warning and returns null.
 * writeToParcel and the Parcel constructor must keep the same field order: type name, name, link,
 * hint. ButtonType turns strings into constants, with UNKNOWN for anything unrecognized.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Logger2;

import org.json.JSONObject;

public class ButtonInfo implements Parcelable {
    public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel in) {
            return new ButtonInfo(in);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };
    private static final String TAG = "ButtonInfo";
    private static final String KEY_BUTTON_TYPE = "buttonType";
    private static final String KEY_NAME = "name";
    private static final String KEY_LINK = "link";
    private static final String KEY_HINT = "hint";

    public ButtonInfo(
            @NonNull ButtonType buttonType,
            @NonNull String name,
            @Nullable String link,
            @Nullable String hint) {
        this.buttonType = buttonType;
        this.name = name;
        this.link = link;
        this.hint = hint;
    }

    @Nullable
    public static ButtonInfo fromJson(@Nullable JSONObject buttonJson) {
        if (buttonJson == null) {
            return null;
        }

        String buttonTypeString = buttonJson.optString(KEY_BUTTON_TYPE);
        ButtonType buttonType = ButtonType.fromString(buttonTypeString);
        if (buttonType == ButtonType.UNKNOWN) {
            Logger2.warn(TAG, "button.buttonType is unknown");
            return null;
        }
        String name = buttonJson.optString(KEY_NAME);
        if (TextUtils.isEmpty(name)) {
            Logger2.warn(TAG, "button.name is invalid : " + name);
            return null;
        }
        String link = buttonJson.optString(KEY_LINK);
        String hint = buttonJson.optString(KEY_HINT);

        return new ButtonInfo(buttonType, name, link, hint);
    }

    @NonNull
    public ButtonType getButtonType() {
        return buttonType;
    }

    public void setButtonType(@NonNull ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    @Nullable
    public String getHint() {
        return hint;
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    public void setLink(@Nullable String link) {
        this.link = link;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return "ButtonInfo{" +
                "buttonType=" + buttonType.name() +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buttonType.name());
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(hint);
    }

    protected ButtonInfo(Parcel in) {
        // The type name goes back through ButtonType.fromString, so a string that matches no
        // constant is restored as UNKNOWN (with a log entry) rather than throwing.
        buttonType = ButtonType.fromString(in.readString());
        name = in.readString();
        link = in.readString();
        hint = in.readString();
    }

    @NonNull
    private ButtonType buttonType;
    @Nullable
    private String name;
    @Nullable
    private String link;
    @Nullable
    private String hint;

    /**
     * UNKNOWN marks a missing or unrecognized type; the remaining names line up with
     * PushAction.ActionType.
     */
    public enum ButtonType {
        UNKNOWN, REPLY, OPEN_APP, OPEN_URL, DISMISS;

        private static final String TAG = ButtonType.class.getSimpleName();

        @NonNull
        public static ButtonType fromString(@Nullable String typeString) {
            if (TextUtils.isEmpty(typeString)) {

                Logger2.warn(TAG, "richMessage.buttons.buttonType MUST NOT be null or empty");

                return UNKNOWN;
            }
            try {
                return ButtonType.valueOf(typeString);
            } catch (IllegalArgumentException e) {

                Logger2.error(TAG, "Invalid richMessage.buttons.buttonType=" + typeString, e);

                return UNKNOWN;
            }
        }
    }
}
