// Stand-in for Google Play Billing's ProductDetails (not served on Maven Central): a product read
// from the JSON that Play returns (productId, type, title, name, description, the one-time offer
// and the subscription offers with their pricing phases).
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the JSON text once in the constructor, throwing IllegalArgumentException when productId
 * or type is missing or empty, and builds the one-time offer and each subscription offer (with its
 * pricing phases and tags) up front as nested holders. The getters read the stored JSON on each
 * call, so an absent string key gives an empty string and an absent number gives 0. Equality and
 * hashing compare only the raw JSON text.
 */
public final class ProductDetails {
    @NonNull
    private final String jsonString;
    @NonNull
    private final JSONObject json;
    @Nullable
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    @Nullable
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /**
     * Play builds these from its own JSON; tests build them the same way.
     */
    public ProductDetails(@NonNull String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.json = new JSONObject(jsonString);
        if (json.optString("productId").isEmpty()) {
            throw new IllegalArgumentException("Product id cannot be empty.");
        }
        if (json.optString("type").isEmpty()) {
            throw new IllegalArgumentException("Product type cannot be empty.");
        }
        JSONObject oneTime = json.optJSONObject("oneTimePurchaseOfferDetails");
        this.oneTimePurchaseOfferDetails = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime);
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            this.subscriptionOfferDetails = null;
        } else {
            List<SubscriptionOfferDetails> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                list.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
            this.subscriptionOfferDetails = list;
        }
    }

    @NonNull
    public String getProductId() {
        return json.optString("productId");
    }

    @NonNull
    public String getProductType() {
        return json.optString("type");
    }

    @NonNull
    public String getTitle() {
        return json.optString("title");
    }

    @NonNull
    public String getName() {
        return json.optString("name");
    }

    @NonNull
    public String getDescription() {
        return json.optString("description");
    }

    @Nullable
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Nullable
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductDetails && jsonString.equals(((ProductDetails) o).jsonString);
    }

    @Override
    public int hashCode() {
        return jsonString.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + jsonString + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        @NonNull
        private final JSONObject json;

        OneTimePurchaseOfferDetails(@NonNull JSONObject json) {
            this.json = json;
        }

        @NonNull
        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        @NonNull
        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        @Nullable
        public String getOfferId() {
            String offerId = json.optString("offerId");
            return offerId.isEmpty() ? null : offerId;
        }

        @NonNull
        public String getOfferToken() {
            return json.optString("offerIdToken");
        }
    }

    public static final class SubscriptionOfferDetails {
        @NonNull
        private final JSONObject json;
        @NonNull
        private final PricingPhases pricingPhases;
        @NonNull
        private final List<String> offerTags = new ArrayList<>();

        SubscriptionOfferDetails(@NonNull JSONObject json) throws JSONException {
            this.json = json;
            List<PricingPhase> phases = new ArrayList<>();
            JSONArray phaseArray = json.optJSONArray("pricingPhases");
            if (phaseArray != null) {
                for (int i = 0; i < phaseArray.length(); i++) {
                    phases.add(new PricingPhase(phaseArray.getJSONObject(i)));
                }
            }
            this.pricingPhases = new PricingPhases(phases);
            JSONArray tags = json.optJSONArray("offerTags");
            if (tags != null) {
                for (int i = 0; i < tags.length(); i++) {
                    offerTags.add(tags.getString(i));
                }
            }
        }

        @NonNull
        public String getBasePlanId() {
            return json.optString("basePlanId");
        }

        @Nullable
        public String getOfferId() {
            String offerId = json.optString("offerId");
            return offerId.isEmpty() ? null : offerId;
        }

        @NonNull
        public String getOfferToken() {
            return json.optString("offerIdToken");
        }

        @NonNull
        public List<String> getOfferTags() {
            return offerTags;
        }

        @NonNull
        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        @NonNull
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(@NonNull List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        @NonNull
        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        @NonNull
        private final JSONObject json;

        PricingPhase(@NonNull JSONObject json) {
            this.json = json;
        }

        @NonNull
        public String getFormattedPrice() {
            return json.optString("formattedPrice");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceAmountMicros");
        }

        @NonNull
        public String getPriceCurrencyCode() {
            return json.optString("priceCurrencyCode");
        }

        @NonNull
        public String getBillingPeriod() {
            return json.optString("billingPeriod");
        }

        public int getBillingCycleCount() {
            return json.optInt("billingCycleCount");
        }

        @RecurrenceMode
        public int getRecurrenceMode() {
            return json.optInt("recurrenceMode");
        }
    }

    public @interface RecurrenceMode {
        int INFINITE_RECURRING = 1;
        int FINITE_RECURRING = 2;
        int NON_RECURRING = 3;
    }
}
