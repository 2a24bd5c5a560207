/*
 * Models one received push message. The constructor derives id, badge, sound, click action,
 * analytics flag, receipt data, style and rich content from the string extras map. It then keeps
 * title and body as plain strings or HTML-converted text depending on the parsed style. When
 * title, body and rich message all end up null, the raw extras are recorded through AuditLogger.
 * As a Parcelable, writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, and toString renders the message as indented JSON.
 */
package com.cynovio.android.push.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.push.audit.AuditLogger;

import java.util.HashMap;
import java.util.Map;

import com.cynovio.android.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CynoVioPushMessage implements Parcelable {
    /**
     * The extras map is stored as passed, not copied, so later changes to it show through
     * getExtras. Missing keys fall back: messageId to "", badge to 0, and sound and clickAction to
     * null.
     */
    public CynoVioPushMessage(@NonNull Context context, @NonNull String pushType, @Nullable CharSequence title, @Nullable CharSequence body, @NonNull Map<String, String> extras) {
        this.context = context;
        this.pushType = pushType;
        this.extras = extras;
        this.messageId = extras.containsKey(KEY_MESSAGE_ID) ? extras.get(KEY_MESSAGE_ID) : "";
        // A badge value that is present but not a decimal integer, such as "3a" or "", makes
        // Integer.parseInt throw NumberFormatException out of this constructor.
        this.badgeNumber = extras.containsKey(KEY_BADGE) ? Integer.parseInt(extras.get(KEY_BADGE)) : 0;
        this.sound = extras.get(KEY_SOUND);
        this.clickAction = extras.get(KEY_CLICK_ACTION);
        // Boolean.parseBoolean gives true only for "true" in any letter case; an absent key (null)
        // or any other text gives false.
        this.analyticsEnabled = Boolean.parseBoolean(extras.get(KEY_MESSAGE_DELIVERY_RECEIPT));

        // contactDeliveryEvent takes precedence: when both keys exist, messageDeliveryReceiptData
        // is ignored, and when neither exists receiptData is null.
        if (extras.containsKey(KEY_CONTACT_DELIVERY_EVENT)) {
            this.receiptData = extras.get(KEY_CONTACT_DELIVERY_EVENT);
        } else {
            this.receiptData = extras.get(KEY_MESSAGE_DELIVERY_RECEIPT_DATA);
        }
        // Style must be parsed before title and body, because its HTML flag decides how they are
        // converted below; malformed JSON leaves style null, which means plain text.
        if (extras.containsKey(KEY_STYLE)) {
            try {
                this.style = StyleInfo.fromJson(new JSONObject(extras.get(KEY_STYLE)));
            } catch (JSONException e) {
                // ignore
            }
        }
        // Malformed rich message JSON leaves richMessage null, which then counts toward the
        // empty-message check below.
        if (this.extras.containsKey(KEY_RICH_MESSAGE)) {
            try {
                this.richMessage = RichMessage.fromJson(new JSONObject(this.extras.get(KEY_RICH_MESSAGE)));
            } catch (JSONException e) {
                // ignore
            }
        }

        // Example: with a style whose isUseHtmlStyle is true, a title "<b>Sale</b>" goes through
        // HtmlUtils.fromHtml; with no style or the flag off, it is kept as the plain string.
        boolean useHtmlStyle = style != null && style.isUseHtmlStyle();
        if (title != null) {
            if (useHtmlStyle) {
                this.title = HtmlUtils.fromHtml(title.toString());
            } else {
                this.title = title.toString();
            }
        }
        if (body != null) {
            if (useHtmlStyle) {
                this.body = HtmlUtils.fromHtml(body.toString());
            } else {
                this.body = body.toString();
            }
        }

        // Only null counts as empty here: a title or body of "" still suppresses the audit record.
        if (this.title == null && this.body == null && richMessage == null) {
            reportEmptyReceive(context, extras);
        }
    }

    /**
     * Rebuilds the extras as a JSONObject, passing each value through JsonUtils.parseValue. An
     * entry whose parsing throws JSONException is left out rather than aborting the report. The
     * result is converted with JsonUtils.toObject and recorded under receivedData.
     */
    private void reportEmptyReceive(@NonNull Context context, @NonNull Map<String, String> extras) {

        JSONObject messageJson = new JSONObject();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            try {
                Object decodedObject = JsonUtils.parseValue(entry.getValue());
                messageJson.put(entry.getKey(), decodedObject);
            } catch (JSONException e) {
                // ignore
            }
        }

        Map<String, Object> auditParams = new HashMap<>();
        auditParams.put("receivedData", JsonUtils.toObject(messageJson));

        AuditLogger.recordSimple(context, "NOTIFICATION", "Receive empty title, empty body, and empty rich message", auditParams, null);
    }

    public static final Creator<CynoVioPushMessage> CREATOR = new Creator<CynoVioPushMessage>() {
        @Override
        public CynoVioPushMessage createFromParcel(Parcel source) {
            return new CynoVioPushMessage(source);
        }

        @Override
        public CynoVioPushMessage[] newArray(int size) {
            return new CynoVioPushMessage[size];
        }
    };

    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Nullable
    public CharSequence getBody() {
        return body;
    }

    @Nullable
    public String getClickAction() {
        return clickAction;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getMessageId() {
        return messageId;
    }

    @NonNull
    public String getPushType() {
        return pushType;
    }

    @Nullable
    public String getReceiptData() {
        return receiptData;
    }

    @Nullable
    public RichMessage getRichMessage() {
        return richMessage;
    }

    @Nullable
    public String getSound() {
        return sound;
    }

    @Nullable
    public StyleInfo getStyle() {
        return style;
    }

    @Nullable
    public CharSequence getTitle() {
        return title;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public void setBody(@Nullable CharSequence body) {
        this.body = body;
    }

    public void setClickAction(@Nullable String clickAction) {
        this.clickAction = clickAction;
    }

    public void setSound(@Nullable String sound) {
        this.sound = sound;
    }

    public void setTitle(@Nullable CharSequence title) {
        this.title = title;
    }

    @NonNull
    @Override
    public String toString() {
        // Android's JSONObject.put removes a key whose value is null, so unset fields such as
        // sound or style are absent from the output rather than printed as null. If building the
        // JSON throws, the default Object string is returned.
        JSONObject cynoVioPushMessageJson = new JSONObject();
        try {
            return cynoVioPushMessageJson
                    .put(KEY_MESSAGE_ID, messageId)
                    .put("pushType", pushType)
                    .put(TITLE, title)
                    .put(BODY, body)
                    .put("badgeNumber", badgeNumber)
                    .put(KEY_SOUND, sound)
                    .put(KEY_CLICK_ACTION, clickAction)
                    .put("isAnalyticsEnabled", analyticsEnabled)
                    .put("receiptData", receiptData)
                    .put("style", style)
                    .put("richMessage", richMessage)
                    .put("extras", extras)
                    .toString(2);
        } catch (JSONException e) {
            // ignore
        }

        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; adding or moving a field
        // means changing both together.
        dest.writeString(this.messageId);
        dest.writeString(this.pushType);
        // TextUtils.writeToParcel writes the text with its parcelable spans, and
        // TextUtils.CHAR_SEQUENCE_CREATOR in the Parcel constructor reads it back.
        TextUtils.writeToParcel(this.title, dest, flags);
        TextUtils.writeToParcel(this.body, dest, flags);
        dest.writeInt(this.badgeNumber);
        dest.writeString(this.sound);
        dest.writeString(this.clickAction);
        // Booleans are written as int 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.analyticsEnabled ? 1 : 0);
        dest.writeString(this.receiptData);
        dest.writeParcelable(this.style, flags);
        dest.writeParcelable(this.richMessage, flags);
        dest.writeMap(this.extras);
    }

    /**
     * Unlike the public constructor, nothing is derived from extras here and no empty-message
     * audit is recorded; every field comes straight from the parcel.
     */
    protected CynoVioPushMessage(Parcel in) {
        // The context is not parcelled; a restored message gets the SDK's application context.
        this.context = CynoVioSdk.getContext();
        String messageId = in.readString();
        // Null id and push type read back as "" and "FCM", which keeps these @NonNull fields
        // non-null.
        this.messageId = messageId != null ? messageId : "";
        String pushType = in.readString();
        this.pushType = pushType != null ? pushType : "FCM";
        this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.body = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.badgeNumber = in.readInt();
        this.sound = in.readString();
        this.clickAction = in.readString();
        this.analyticsEnabled = in.readInt() == 1;
        this.receiptData = in.readString();
        this.style = in.readParcelable(StyleInfo.class.getClassLoader());
        this.richMessage = in.readParcelable(RichMessage.class.getClassLoader());
        // The restored map is always a new HashMap, whatever Map type the original message held.
        this.extras = new HashMap<>();
        in.readMap(this.extras, getClass().getClassLoader());
    }

    @NonNull
    private Context context;
    @NonNull
    private final String pushType;
    @NonNull
    private final Map<String, String> extras;

    @NonNull
    private final String messageId;
    private int badgeNumber;
    @Nullable
    private String sound;
    @Nullable
    private String clickAction;
    private boolean analyticsEnabled;
    @Nullable
    private final String receiptData;
    @Nullable
    private StyleInfo style;
    @Nullable
    private RichMessage richMessage;
    @Nullable
    private CharSequence title;
    @Nullable
    private CharSequence body;

    private static final String KEY_BADGE = "badge";
    private static final String KEY_CLICK_ACTION = "clickAction";
    public static final String TITLE = "title";
    public static final String BODY = "body";
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_STYLE = "style";
    private static final String KEY_RICH_MESSAGE = "richMessage";
    private static final String KEY_MESSAGE_DELIVERY_RECEIPT = "messageDeliveryReceipt";
    private static final String KEY_MESSAGE_DELIVERY_RECEIPT_DATA = "messageDeliveryReceiptData";
    private static final String KEY_CONTACT_DELIVERY_EVENT = "contactDeliveryEvent";
}
