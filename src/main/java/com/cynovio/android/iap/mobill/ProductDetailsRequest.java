/*
 * Describes a signed request for one product's details. The URL carries the market id as an
 * encoded path segment plus a target query parameter. Because SignedRequest sends no body, the
 * inherited signature covers this whole URL, query included.
 */
package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

class ProductDetailsRequest extends SignedRequest {

    private final static String apiVersion = "v2.1";

    private final URL requestUrl;

    ProductDetailsRequest(final @NonNull URL baseUrl, final @NonNull String appKey, final @NonNull String marketId, @NonNull ActivationRequest request) throws MalformedURLException {
        super(appKey, request.getExtras());

        // The path becomes /sdk/v2.1/products/{marketId}. A marketId containing a slash is encoded
        // into the same segment rather than splitting it.
        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("products")
                .appendPath(marketId)
                .appendQueryParameter("target", request.isActivated() ? "USE" : "ALL")
                .build();
        this.requestUrl = new URL(uri.toString());
    }

    @NonNull
    @Override
    public URL getUrl() {
        return requestUrl;
    }
}
