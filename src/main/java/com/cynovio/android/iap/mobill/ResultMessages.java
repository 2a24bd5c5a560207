/*
 * Fixed English message strings, one for each outcome the names describe. The class holds only
 * constants, so editing a text changes it for every reader of that constant.
 */
package com.cynovio.android.iap.mobill;

class ResultMessages {

    /**
     * Success texts, each named after the query or update operation it reports.
     */
    static final String purchaseReservationSuccess = "Purchase reservation was successful.";

    static final String productDetailsSuccess = "Product details query was successful.";

    static final String purchaseVerificationSuccess = "Purchase verification was successful.";

    static final String consumablePurchasesSuccess = "Consumable purchases query was successful.";

    static final String activatedPurchasesSuccess = "Activated purchases query was successful.";

    static final String subscriptionsSuccess = "Subscriptions query was successful.";

    static final String subscriptionsStatusSuccess = "Subscriptions status query was successful.";

    static final String purchaseConsumptionSuccess = "Purchase consumption was successful.";

    static final String purchaseStatusChangeSuccess = "Purchase status change was successful.";

    static final String purchaseStatusSuccess = "Purchase status query was successful.";

    static final String reservationRestoreSuccess = "Reservation restore was successful.";

    /**
     * Failure texts for a disabled app and for an invalid package name.
     */
    static final String appDisabledMessage = "This app is disabled.";

    static final String invalidPackageNameMessage = "The package name is invalid.";
}
