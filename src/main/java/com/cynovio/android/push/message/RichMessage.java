/*
 * Holds the optional parts of a rich push message: a group, a large icon, a media item and a list
 * of buttons. fromJson builds an instance by handing each key that is present to that part's own
 * fromJson parser. The class also crosses process boundaries as a Parcelable. writeToParcel and
 * the Parcel constructor read and write the four fields in the same order, and that order must
 * match.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichMessage implements Parcelable {

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the protected Parcel
     * constructor, so any change to the field order there is picked up here.
     */
    public static final Creator<RichMessage> CREATOR = new Creator<RichMessage>() {
        @Override
        public RichMessage createFromParcel(Parcel in) {
            return new RichMessage(in);
        }

        @Override
        public RichMessage[] newArray(int size) {
            return new RichMessage[size];
        }
    };

    /**
     * Each of the four parts is null when its key was missing from the JSON or when null was
     * passed to the constructor or setter.
     */
    @Nullable
    private GroupInfo groupInfo;
    @Nullable
    private LargeIconInfo largeIconInfo;
    @Nullable
    private MediaInfo mediaInfo;
    /**
     * Stays null when the JSON had no buttons key. It is an empty list when the key was present
     * but held no array or no entries that parsed.
     */
    @Nullable
    private List<ButtonInfo> buttons;

    /**
     * Instantiates a RichMessage class
     *
     * @param groupInfo     the group information
     * @param largeIconInfo the large icon information
     * @param mediaInfo     the media information
     * @param buttons       the button information
     */
    public RichMessage(@Nullable GroupInfo groupInfo, @Nullable LargeIconInfo largeIconInfo,
                       @Nullable MediaInfo mediaInfo, @Nullable List<ButtonInfo> buttons) {
        this.groupInfo = groupInfo;
        this.largeIconInfo = largeIconInfo;
        this.mediaInfo = mediaInfo;
        this.buttons = buttons;
    }

    /**
     * These keys are checked with has() in fromJson, so a key that is present but holds null still
     * goes through the part's parser.
     */
    private static final String GROUP_KEY = "group";
    private static final String LARGE_ICON_KEY = "largeIcon";
    private static final String MEDIA_KEY = "media";
    private static final String BUTTONS_KEY = "buttons";

    /**
     * Convert JSONObject to RichMessage.
     *
     * @param jsonObject the rich message json object
     * @return the RichMessage
     */
    @Nullable
    public static RichMessage fromJson(@Nullable JSONObject jsonObject) {
        // A null object gives a null result, not an empty RichMessage, so callers must check the
        // return value.
        if (jsonObject == null) {
            return null;
        }

        GroupInfo groupInfo = null;
        LargeIconInfo largeIconInfo = null;
        MediaInfo mediaInfo = null;
        List<ButtonInfo> buttonInfoList = null;

        // If the key is present but its value is not an object, optJSONObject returns null, and
        // that null is what GroupInfo.fromJson receives.
        if (jsonObject.has(GROUP_KEY)) {
            groupInfo = GroupInfo.fromJson(jsonObject.optJSONObject(GROUP_KEY));
        }

        if (jsonObject.has(LARGE_ICON_KEY)) {
            largeIconInfo = LargeIconInfo.fromJson(jsonObject.optJSONObject(LARGE_ICON_KEY));
        }

        if (jsonObject.has(MEDIA_KEY)) {
            mediaInfo = MediaInfo.fromJson(jsonObject.optJSONObject(MEDIA_KEY));
        }

        // The list is created as soon as the key exists. If the value is not an array,
        // optJSONArray gives null, the loop guard stops at once, and buttons ends up as an empty
        // list rather than null.
        if (jsonObject.has(BUTTONS_KEY)) {
            JSONArray buttonsArray = jsonObject.optJSONArray(BUTTONS_KEY);

            buttonInfoList = new ArrayList<>();
            for (int i = 0; buttonsArray != null && i < buttonsArray.length(); i++) {
                // Entries that are not objects come through as null. Any entry for which
                // ButtonInfo.fromJson returns null is skipped. For example, three entries with one
                // rejected give a two-element list.
                ButtonInfo buttonInfo = ButtonInfo.fromJson(buttonsArray.optJSONObject(i));
                if (buttonInfo != null) {
                    buttonInfoList.add(buttonInfo);
                }
            }
        }
        // JSON with none of the four keys still produces a non-null RichMessage with every field
        // null.
        return new RichMessage(groupInfo, largeIconInfo, mediaInfo, buttonInfoList);
    }

    /**
     * Gets buttons information.
     *
     * @return the buttons
     */
    @Nullable
    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    /**
     * Gets group information.
     *
     * @return the group information
     */
    @Nullable
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Gets large icon information.
     *
     * @return the large icon information
     */
    @Nullable
    public LargeIconInfo getLargeIconInfo() {
        return largeIconInfo;
    }

    /**
     * Gets media information.
     *
     * @return the media information
     */
    @Nullable
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Sets button information.
     *
     * @param buttons the button information
     */
    public void setButtons(@Nullable List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    /**
     * Sets group information.
     *
     * @param groupInfo the group information
     */
    public void setGroupInfo(@Nullable GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Sets large icon information.
     *
     * @param largeIconInfo the large icon information
     */
    public void setLargeIconInfo(@Nullable LargeIconInfo largeIconInfo) {
        this.largeIconInfo = largeIconInfo;
    }

    /**
     * Sets media information.
     *
     * @param mediaInfo the media information
     */
    public void setMediaInfo(@Nullable MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "RichMessage{" +
                "group=" + groupInfo +
                ", largeIcon=" + largeIconInfo +
                ", media=" + mediaInfo +
                ", buttons=" + buttons +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is group, large icon, media, then buttons. It must match the Parcel
     * constructor; changing one side alone shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupInfo, flags);
        dest.writeParcelable(largeIconInfo, flags);
        dest.writeParcelable(mediaInfo, flags);
        dest.writeTypedList(buttons);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected RichMessage(Parcel in) {
        // Each part is read with its own class's loader so the framework can find that part's
        // CREATOR.
        groupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
        largeIconInfo = in.readParcelable(LargeIconInfo.class.getClassLoader());
        mediaInfo = in.readParcelable(MediaInfo.class.getClassLoader());

        // A fresh list is always allocated here, so buttons is non-null after unparceling even
        // when null was written.
        buttons = new ArrayList<>();
        in.readTypedList(buttons, ButtonInfo.CREATOR);
    }
}
