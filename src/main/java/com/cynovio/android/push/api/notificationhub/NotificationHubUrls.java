/*
 * Builds the HTTPS URLs for Notification Hub calls from the zone chosen at construction. Token
 * URLs go to one of three hosts under the address-book-sdk/v1.0 path, and event status URLs go to
 * one of three event hosts under v1.0/PUSH. ALPHA and BETA each select their own host, and any
 * other zone uses the default. Uri.Builder encodes each appended path segment, so a token or ID
 * containing reserved characters stays inside one segment.
 */
package com.cynovio.android.push.api.notificationhub;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.ServiceZone;

import com.cynovio.android.util.StringDecoder;

class NotificationHubUrls {

    private static final String SCHEME = "https";
    private static final String API_VERSION = "v1.0";
    /**
     * Each host name is built at class load from two strings by StringDecoder.decode; the primary,
     * secondary and default hosts correspond to ALPHA, BETA and every other zone in getHost.
     */
    private static final String PRIMARY_HOST = StringDecoder.decode("ntfcto-u-lh.ainnlusriecm", "oiiainhbapacp.hcodevc.o");
    private static final String SECONDARY_HOST = StringDecoder.decode("ntfcto-u-eacp.hcodevc.o", "oiiainhbbt.ainnlusriecm");
    private static final String DEFAULT_HOST = StringDecoder.decode("ntfcto-u.p.hcodevc.o", "oiiainhbainnlusriecm");
    /**
     * The event hosts follow the same three-way split and are chosen by getEventHost.
     */
    private static final String EVENT_PRIMARY_HOST = StringDecoder.decode("ntfcto-u-vn-aea-lh.ainnlusriecm", "oiiainhbeetgtwyapacp.hcodevc.o");
    private static final String EVENT_SECONDARY_HOST = StringDecoder.decode("ntfcto-u-vn-aea-eacp.hcodevc.o", "oiiainhbeetgtwybt.ainnlusriecm");
    private static final String EVENT_DEFAULT_HOST = StringDecoder.decode("ntfcto-u-vn-aea.p.hcodevc.o", "oiiainhbeetgtwyainnlusriecm");
    @NonNull
    private final ServiceZone environment;

    NotificationHubUrls(@NonNull ServiceZone zone) {
        this.environment = zone;
    }

    @NonNull
    @VisibleForTesting
    static String getEventHost(@NonNull ServiceZone zone) {
        // ALPHA and BETA are checked by equality, and every other zone falls through to the
        // default event host.
        if (zone.equals(ServiceZone.ALPHA)) {
            return EVENT_PRIMARY_HOST;
        }
        if (zone.equals(ServiceZone.BETA)) {
            return EVENT_SECONDARY_HOST;
        }
        return EVENT_DEFAULT_HOST;
    }

    @NonNull
    @VisibleForTesting
    static String getHost(@NonNull ServiceZone zone) {
        if (zone.equals(ServiceZone.ALPHA)) {
            return PRIMARY_HOST;
        }
        if (zone.equals(ServiceZone.BETA)) {
            return SECONDARY_HOST;
        }
        return DEFAULT_HOST;
    }

    @NonNull
    String buildContactTokensUrl(@NonNull String recipientIndex) {
        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority(getHost(this.environment))
                .appendPath("address-book-sdk")
                .appendPath("v1.0")
                .appendPath("recipients")
                .appendPath(recipientIndex)
                .appendPath("contacts")
                .appendPath("tokens")
                .build();
        return uri.toString();
    }

    @NonNull
    String buildContactTokenUrl(@NonNull String tokenType, @NonNull String token) {
        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority(getHost(this.environment))
                .appendPath("address-book-sdk")
                .appendPath("v1.0")
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("contactType", tokenType)
                .build();
        return uri.toString();
    }

    @NonNull
    String buildRecipientTokenUrlWithType(@NonNull String tokenType, @NonNull String recipientId, @NonNull String token) {
        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority(getHost(this.environment))
                .appendPath("address-book-sdk")
                .appendPath("v1.0")
                .appendPath("recipients")
                .appendPath(recipientId)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("contactType", tokenType)
                .build();
        return uri.toString();
    }

    @NonNull
    String buildEventStatusUrl(@NonNull String messageId, @NonNull String recipientIndex, @NonNull String contactIndex, @NonNull String eventType) {
        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority(getEventHost(this.environment))
                .appendPath("v1.0")
                .appendPath("PUSH")
                .appendPath("messages")
                .appendPath(messageId)
                .appendPath("recipient-index")
                .appendPath(recipientIndex)
                .appendPath("contact-index")
                .appendPath(contactIndex)
                .appendPath("status")
                .appendPath(eventType)
                .build();
        return uri.toString();
    }

    @NonNull
    String buildRecipientTokenUrl(@NonNull String recipientId, @NonNull String token) {
        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority(getHost(this.environment))
                .appendPath("address-book-sdk")
                .appendPath("v1.0")
                .appendPath("recipients")
                .appendPath(recipientId)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(token)
                .build();
        return uri.toString();
    }

}
