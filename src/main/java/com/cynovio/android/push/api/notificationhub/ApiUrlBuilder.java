/*
 * Builds the HTTPS URLs for the push API: address-book calls that register, read, update and
 * delete contact tokens, and one message status event call. Each instance is bound to a
 * ServiceZone at construction. Every build method gets its host for that zone from getHost or
 * getEventHost, then appends fixed path segments and caller-supplied ids with Uri.Builder. The
 * host values are static and shared by all instances, and the builder holds no other state, so its
 * methods can be called in any order.
 */
package com.cynovio.android.push.api.notificationhub;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.StringDecoder;

/**
 * API의 URL을 생성한다.
 */
class ApiUrlBuilder {
    private static final String SCHEME = "https";

    /**
     * Contact API hosts, one per zone, produced once when the class loads by StringDecoder.decode
     * from two fragment strings each; getHost selects among them.
     */
    private static final String hostRegionOne = StringDecoder.decode("ntfcto-u-lh.ainnlusriecm", "oiiainhbapacp.hcodevc.o");
    private static final String hostRegionTwo = StringDecoder.decode("ntfcto-u-eacp.hcodevc.o", "oiiainhbbt.ainnlusriecm");
    private static final String hostRegionDefault = StringDecoder.decode("ntfcto-u.p.hcodevc.o", "oiiainhbainnlusriecm");

    /**
     * Version segment shared by all URLs: contact URLs put it after address-book-sdk, while the
     * event URL puts it first, right after the host.
     */
    private static final String API_VERSION = "v1.0";

    /**
     * Event API hosts, parallel to the contact hosts above and selected by getEventHost;
     * buildEventStatusUrl is the only builder that uses them.
     */
    private static final String eventHostRegionOne = StringDecoder.decode("ntfcto-u-vn-aea-lh.ainnlusriecm", "oiiainhbeetgtwyapacp.hcodevc.o");
    private static final String eventHostRegionTwo = StringDecoder.decode("ntfcto-u-vn-aea-eacp.hcodevc.o", "oiiainhbeetgtwybt.ainnlusriecm");
    private static final String eventHostRegionDefault = StringDecoder.decode("ntfcto-u-vn-aea.p.hcodevc.o", "oiiainhbeetgtwyainnlusriecm");

    @NonNull
    private final ServiceZone region;

    ApiUrlBuilder(@NonNull ServiceZone region) {
        this.region = region;
    }

    @NonNull
    @VisibleForTesting
    static String getEventHost(@NonNull ServiceZone serviceZone) {
        String result;

        // Any zone other than ZONE_ONE or ZONE_TWO falls through to the default host rather than
        // failing, and a null zone throws NullPointerException on the equals call.
        if (serviceZone.equals(ServiceZone.ZONE_ONE)) {
            result = eventHostRegionOne;
        } else if (serviceZone.equals(ServiceZone.ZONE_TWO)) {
            result = eventHostRegionTwo;
        } else {
            result = eventHostRegionDefault;
        }

        return result;
    }

    @NonNull
    @VisibleForTesting
    static String getHost(@NonNull ServiceZone serviceZone) {
        String result;

        // Same zone mapping as getEventHost but over the contact hosts, so adding a zone means
        // changing both methods.
        if (serviceZone.equals(ServiceZone.ZONE_ONE)) {
            result = hostRegionOne;
        } else if (serviceZone.equals(ServiceZone.ZONE_TWO)) {
            result = hostRegionTwo;
        } else {
            result = hostRegionDefault;
        }

        return result;
    }

    /**
     * 연락처를 등록할 때 사용하는 URL을 반환한다.
     */
    @NonNull
    String buildRecipientTokensUrl(@NonNull String recipientIndex) {
        return new Uri.Builder().scheme(SCHEME).authority(getHost(region))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientIndex)
                .appendPath("contacts")
                .appendPath("tokens")
                .build().toString();
    }

    /**
     * contactType과 contact로 연락처를 삭제할 때 사용하는 URL을 반환한다.
     */
    @NonNull
    String buildContactTokensUrl(@NonNull String contactType, @NonNull String contact) {
        // Unlike the other contact URLs, this path has no recipient segment: the contact value
        // itself is the last path segment and contactType goes in the encoded query, giving
        // .../contacts/tokens/<contact>?contactType=<contactType>.
        return new Uri.Builder().scheme(SCHEME).authority(getHost(region))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contact)
                .appendQueryParameter("contactType", contactType)
                .build().toString();
    }

    /**
     * 연락처 조회에 사용하는 URL을 반환한다.
     */
    @NonNull
    String buildRecipientTokenUrl(@NonNull String contactType, @NonNull String recipientIndex, @NonNull String contactIndex) {
        // Same path as buildTokenUrl plus a contactType query parameter; recipientIndex 12 and
        // contactIndex 34 give .../recipients/12/contacts/tokens/34?contactType=<contactType>.
        return new Uri.Builder().scheme(SCHEME).authority(getHost(region))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientIndex)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contactIndex)
                .appendQueryParameter("contactType", contactType)
                .build().toString();
    }

    /**
     * 이벤트 등록에 사용하는 URL을 반환한다.
     */
    @NonNull
    String buildEventStatusUrl(
            @NonNull String messageId,
            @NonNull String recipientIndex,
            @NonNull String contactIndex,
            @NonNull String eventType) {
        // Uses the event host and has no address-book-sdk prefix; the ids fill the slots after
        // fixed labels, and eventType comes last, e.g.
        // /v1.0/PUSH/messages/m1/recipient-index/12/contact-index/34/status/<eventType>.
        return new Uri.Builder().scheme(SCHEME).authority(getEventHost(region))
                .appendPath(API_VERSION)
                .appendPath("PUSH")
                .appendPath("messages")
                .appendPath(messageId)
                .appendPath("recipient-index")
                .appendPath(recipientIndex)
                .appendPath("contact-index")
                .appendPath(contactIndex)
                .appendPath("status")
                .appendPath(eventType)
                .build().toString();
    }

    /**
     * 연락처 수정 시 사용하는 URL을 반환한다.
     */
    @NonNull
    String buildTokenUrl(@NonNull String recipientIndex, @NonNull String contactIndex) {
        return new Uri.Builder().scheme(SCHEME).authority(getHost(region))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientIndex)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contactIndex)
                .build().toString();
    }
}
