/*
 * Builds the HTTPS URLs for the push server's endpoints and picks the host from the ServiceZone
 * given at construction. Each builder starts from the scheme and a zone-specific authority. It
 * then appends push, an API version, appkeys and the app key, followed by the resource segments
 * and any query parameter. Message delivery receipts use the notification host and v2.0. Token and
 * tag URLs use v2.3, and the tag hosts are aliases of the token hosts. The only state is the final
 * zone, so one instance can build any number of URLs.
 */
package com.cynovio.android.push.api.request;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.util.StringDecoder;

import java.util.List;

class UrlBuilder {
    private static final String SCHEME = "https";
    private static final String VERSION_V2_0 = "v2.0";
    private static final String VERSION_V2_3 = "v2.3";

    /**
     * Hosts are computed once, when the class is initialized, by passing two string arguments each
     * to StringDecoder.decode.
     */
    private static final String TOKEN_HOST_ZONE_B = StringDecoder.decode("apaaips.lu.os.o", "lh-p-uhcodtatcm");
    private static final String TOKEN_HOST_ZONE_C = StringDecoder.decode("bt-p-uhcodtatcm", "eaaips.lu.os.o");
    private static final String TOKEN_HOST_DEFAULT = StringDecoder.decode("aips.lu.os.o", "p-uhcodtatcm");

    /**
     * Tag endpoints share the token hosts, so changing a token host also moves the tag URLs for
     * that zone.
     */
    private static final String TAG_HOST_ZONE_B = TOKEN_HOST_ZONE_B;
    private static final String TAG_HOST_ZONE_C = TOKEN_HOST_ZONE_C;
    private static final String TAG_HOST_DEFAULT = TOKEN_HOST_DEFAULT;

    private static final String NOTIFICATION_HOST_ZONE_B = StringDecoder.decode("ntfcto-tt-lh.p.hcodevc.o", "oiiainsasapaainnlusriecm");
    private static final String NOTIFICATION_HOST_ZONE_C = StringDecoder.decode("ntfcto-tt-eaainnlusriecm", "oiiainsasbt.p.hcodevc.o");
    private static final String NOTIFICATION_HOST_DEFAULT = StringDecoder.decode("ntfcto-tt.p.hcodevc.o", "oiiainsasainnlusriecm");

    @NonNull
    private final ServiceZone zone;

    @NonNull
    @VisibleForTesting
    static String notificationHost(ServiceZone zone) {
        // ZONE_B and ZONE_C get dedicated hosts and every other zone falls back to the default.
        // zone must be non-null because equals is called on it.
        if (zone.equals(ServiceZone.ZONE_B)) {
            return NOTIFICATION_HOST_ZONE_B;
        } else if (zone.equals(ServiceZone.ZONE_C)) {
            return NOTIFICATION_HOST_ZONE_C;
        } else {
            return NOTIFICATION_HOST_DEFAULT;
        }
    }

    @NonNull
    @VisibleForTesting
    static String tagHost(ServiceZone zone) {
        // Same ZONE_B / ZONE_C / default choice as notificationHost, applied to the tag hosts,
        // which equal the token hosts.
        if (zone.equals(ServiceZone.ZONE_B)) {
            return TAG_HOST_ZONE_B;
        } else if (zone.equals(ServiceZone.ZONE_C)) {
            return TAG_HOST_ZONE_C;
        } else {
            return TAG_HOST_DEFAULT;
        }
    }

    @NonNull
    @VisibleForTesting
    static String tokenHost(ServiceZone zone) {
        if (zone.equals(ServiceZone.ZONE_B)) {
            return TOKEN_HOST_ZONE_B;
        } else if (zone.equals(ServiceZone.ZONE_C)) {
            return TOKEN_HOST_ZONE_C;
        } else {
            return TOKEN_HOST_DEFAULT;
        }
    }

    /**
     * The zone stays fixed for the life of the builder, and every URL method reads it to pick its
     * host.
     */
    UrlBuilder(@NonNull ServiceZone zone) {
        this.zone = zone;
    }

    @NonNull
    String buildMessageDeliveryReceiptUrl(@NonNull String appKey) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(notificationHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_0)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("message-delivery-receipts")
                .build()
                .toString();
    }

    @NonNull
    String buildUidTagIdsUrl(@NonNull String appKey, @NonNull String uid) {
        // appendPath encodes each segment, so an app key or uid containing '/' or spaces stays a
        // single segment instead of splitting the path.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build()
                .toString();
    }

    @NonNull
    String buildTokenUrl(@NonNull String appKey, @NonNull String pushType, @NonNull String token) {
        // The token goes in the path and the push type in the query, giving
        // .../v2.3/appkeys/KEY/tokens/TOKEN?pushType=TYPE.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(tokenHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    @NonNull
    String buildTagIdsUrlWithTags(@NonNull String appKey, @NonNull String uid, @NonNull List<String> tags) {
        // Tags are joined into one comma-separated value, so [a, b] becomes the single parameter
        // tagIds=a,b before encoding. An empty list gives an empty value.
        String strTags = TextUtils.join(",", tags);

        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .appendQueryParameter("tagIds", strTags)
                .build()
                .toString();
    }

    @NonNull
    String buildTokensUrl(@NonNull String appKey) {
        // Collection URL with no token segment, ending in /tokens, on the token host.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(tokenHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .build()
                .toString();
    }

    @NonNull
    String buildTagIdsPathUrl(@NonNull String appKey, @NonNull String uid) {
        // Same path as buildUidTagIdsUrl and buildUidTagIdsPathUrl, with no query parameter.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build()
                .toString();
    }

    @NonNull
    String buildTokenUrlWithPushType(@NonNull String appKey, @NonNull String pushType, @NonNull String token) {
        // Produces the same URL as buildTokenUrl for the same arguments.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(tokenHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    @NonNull
    String buildUidTagIdsPathUrl(@NonNull String appKey, @NonNull String uid) {
        // Same path as buildTagIdsPathUrl: the uid segment and a trailing tag-ids segment follow
        // the app key.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(zone))
                .appendPath("push")
                .appendPath(VERSION_V2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build()
                .toString();
    }
}
