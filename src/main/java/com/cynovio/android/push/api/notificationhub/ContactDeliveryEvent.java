/*
 * Holds the seven string fields of a delivery event read from a JSON object;
 * NotificationHubApi.sendEvent uses them to build the status URL, the body and the app key header.
 * All fields are read once in the constructor and never change.
 */
package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDeliveryEvent {

    @NonNull
    private final String appKey;
    @NonNull
    private final String messageId;
    @NonNull
    private final String recipientIndex;
    @NonNull
    private final String contactIndex;
    @NonNull
    private final String contactType;
    @NonNull
    private final String contact;
    @NonNull
    private final String messagePurpose;

    /**
     * Each key is required: getString throws JSONException when a key is absent, so no partial
     * event is built, and it converts non-string values to strings where it can.
     */
    public ContactDeliveryEvent(@NonNull JSONObject json) throws JSONException {
        this.appKey = json.getString("appKey");
        this.messageId = json.getString("messageId");
        this.recipientIndex = json.getString("recipientIndex");
        this.contactIndex = json.getString("contactIndex");
        this.contactType = json.getString("contactType");
        this.contact = json.getString("contact");
        this.messagePurpose = json.getString("messagePurpose");
    }

    @NonNull
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * These getters are package-private, so they are readable inside this package where
     * NotificationHubApi uses them; only getAppKey is public.
     */
    @NonNull
    String getContact() {
        return this.contact;
    }

    @NonNull
    String getContactIndex() {
        return this.contactIndex;
    }

    @NonNull
    String getContactType() {
        return this.contactType;
    }

    @NonNull
    String getMessageId() {
        return this.messageId;
    }

    @NonNull
    String getMessagePurpose() {
        return this.messagePurpose;
    }

    @NonNull
    String getRecipientIndex() {
        return this.recipientIndex;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, including the contact value, whenever the event is logged or
        // concatenated.
        return "ContactDeliveryEvent{" +
                "mAppKey='" + this.appKey + '\'' +
                ", mMessageId='" + this.messageId + '\'' +
                ", mRecipientIndex='" + this.recipientIndex + '\'' +
                ", mContactIndex='" + this.contactIndex + '\'' +
                ", mContactType='" + this.contactType + '\'' +
                ", mContact='" + this.contact + '\'' +
                ", mMessagePurpose='" + this.messagePurpose + '\'' +
                '}';
    }

}
