/*
 * Builds the HTTPS URLs for every PushApiClient call from the ServiceZone fixed at construction.
 * Each URL method picks a host for that zone through tokenHost, tagHost or notificationHost. It
 * then appends push, an API version, appkeys/{appKey} and a resource path through Uri.Builder,
 * which encodes each segment and query value. The host strings are decoded once into static
 * constants when the class loads. Tag hosts are the same values as token hosts, while notification
 * hosts are separate. Only the delivery-receipt URL uses v2.0; the rest use v2.3.
 */
package com.cynovio.android.push.api.push;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.ServiceZone;

import java.util.List;

import com.cynovio.android.util.StringDecoder;

class PushUrls {
    private static final String schemeHttps = "https";

    private static final String apiVersion20 = "v2.0";
    private static final String apiVersion23 = "v2.3";

    /**
     * Decoded during class initialisation; the rest of the class uses only the resulting strings.
     */
    private static final String tokenHostA = StringDecoder.decode("apaaips.lu.os.o", "lh-p-uhcodtatcm");
    private static final String tokenHostB = StringDecoder.decode("bt-p-uhcodtatcm", "eaaips.lu.os.o");
    private static final String tokenHostDefault = StringDecoder.decode("aips.lu.os.o", "p-uhcodtatcm");

    /**
     * These are aliases, not separate values, so tagHost and tokenHost return the same string for
     * each zone.
     */
    private static final String tagHostA = tokenHostA;
    private static final String tagHostB = tokenHostB;
    private static final String tagHostDefault = tokenHostDefault;

    private static final String notificationHostA = StringDecoder.decode("ntfcto-tt-lh.p.hcodevc.o", "oiiainsasapaainnlusriecm");
    private static final String notificationHostB = StringDecoder.decode("ntfcto-tt-eaainnlusriecm", "oiiainsasbt.p.hcodevc.o");
    private static final String notificationHostDefault = StringDecoder.decode("ntfcto-tt.p.hcodevc.o", "oiiainsasainnlusriecm");

    /**
     * The only input that changes the host; appKey, uid, token and tag ids come with each call.
     */
    @NonNull
    private final ServiceZone environment;

    PushUrls(@NonNull ServiceZone environment) {
        this.environment = environment;
    }

    @NonNull
    @VisibleForTesting
    static String notificationHost(@NonNull ServiceZone environment) {
        // ALPHA and BETA each get their own host; any other zone value falls through to the
        // default. tagHost and tokenHost use the same branching.
        if (environment.equals(ServiceZone.ALPHA)) {
            return notificationHostA;
        } else if (environment.equals(ServiceZone.BETA)) {
            return notificationHostB;
        }
        return notificationHostDefault;
    }

    @NonNull
    @VisibleForTesting
    static String tagHost(@NonNull ServiceZone environment) {
        if (environment.equals(ServiceZone.ALPHA)) {
            return tagHostA;
        } else if (environment.equals(ServiceZone.BETA)) {
            return tagHostB;
        }
        return tagHostDefault;
    }

    @NonNull
    @VisibleForTesting
    static String tokenHost(@NonNull ServiceZone environment) {
        if (environment.equals(ServiceZone.ALPHA)) {
            return tokenHostA;
        } else if (environment.equals(ServiceZone.BETA)) {
            return tokenHostB;
        }
        return tokenHostDefault;
    }

    @NonNull
    String messageDeliveryReceiptUrl(@NonNull String appKey) {
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(notificationHost(environment))
                .appendPath("push")
                .appendPath(apiVersion20)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("message-delivery-receipts")
                .build()
                .toString();
    }

    @NonNull
    String tagIdsUrl(@NonNull String appKey, @NonNull String uid) {
        // Gives /push/v2.3/appkeys/{appKey}/uids/{uid}/tag-ids on the tag host, the same URL as
        // tagIdsUrlForUid and tagIdsUrlForUser; PushApiClient uses it for the POST that adds tags.
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(apiVersion23)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build()
                .toString();
    }

    @NonNull
    String tokenUrl(@NonNull String appKey, @NonNull String pushType, @NonNull String token) {
        // appendPath percent-encodes the token, so characters such as ':' or '/' stay inside one
        // segment. pushType becomes a query parameter, giving
        // .../tokens/{token}?pushType={pushType}.
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(tokenHost(environment))
                .appendPath("push")
                .appendPath(apiVersion23)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    @NonNull
    String tagIdsQueryUrl(@NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds) {
        // TextUtils.join gives "a,b" for [a, b] and an empty string for an empty list.
        // appendQueryParameter then encodes the comma, giving tagIds=a%2Cb. Duplicates and order
        // are kept here, unlike the HashSet in the body builder.
        String joined = TextUtils.join(",", tagIds);
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(apiVersion23)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .appendQueryParameter("tagIds", joined)
                .build()
                .toString();
    }

    @NonNull
    String tokensUrl(@NonNull String appKey) {
        // The collection URL, with no token segment; PushApiClient uses it for the POST that
        // registers a token.
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(tokenHost(environment))
                .appendPath("push")
                .appendPath(apiVersion23)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .build()
                .toString();
    }

    @NonNull
    String tagIdsUrlForUid(@NonNull String appKey, @NonNull String uid) {
        // PushApiClient uses this one for the GET that lists a uid's tags.
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(apiVersion23)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build()
                .toString();
    }

    @NonNull
    String tokenUrlByPushType(@NonNull String appKey, @NonNull String pushType, @NonNull String token) {
        // Builds the same URL as tokenUrl; PushApiClient uses it for DELETE.
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(tokenHost(environment))
                .appendPath("push")
                .appendPath(apiVersion23)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    @NonNull
    String tagIdsUrlForUser(@NonNull String appKey, @NonNull String uid) {
        // Builds the same URL as tagIdsUrl; PushApiClient uses it for the PUT that replaces tags.
        return new Uri.Builder()
                .scheme(schemeHttps)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(apiVersion23)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build()
                .toString();
    }
}
