/*
 * Looks up store details for every catalog product and splits the products into those that can be
 * sold and those that cannot. call loads all products and queries the store once for each
 * supported type, collecting the details by product id. It then checks each product in turn and
 * converts the usable ones with createPurchase. Both lists are logged and audited before they are
 * returned as a pair.
 */
package com.cynovio.android.iap.google.tasks;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.ProductDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.AuditLogger;
import app.billing.PurchaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QueryProductsDetailsTask extends GoogleIapBaseTask<Pair<List<IapProductDetails>, List<IapProduct>>> {
    private static final String TAG3 = "QueryProductsDetailsTask";

    QueryProductsDetailsTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user) {
        super(googleClient, "QUERY_PRODUCTS", user);
    }

    @VisibleForTesting
    QueryProductsDetailsTask(@NonNull GoogleIapClient googleClient, @Nullable IapAccount user, @NonNull AuditLogger auditLogger) {
        super(googleClient, "QUERY_PRODUCTS", user, auditLogger);
    }

    /**
     * Always writes one audit event, even when both lists are empty.
     */
    private void logProductsDetails(@NonNull List<IapProductDetails> productDetailsList, @NonNull List<IapProduct> invalidProductList) {
        IapLog.logVerbose(TAG3, "Product details query was successful."
                + "\nproductDetailsList: " + productDetailsList
                + "\ninvalidProductList: " + invalidProductList);

        AuditEvent auditEvent = AuditEvent.builder()
                .setProductDetails(productDetailsList)
                .setProductItems(invalidProductList)
                .build();
        logAuditEvent("QUERY_PRODUCTS_DETAILS", "Products details query was successful(" + productDetailsList.size() + " products).", auditEvent);
    }

    @Override
    @NonNull
    @WorkerThread
    public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
        IapLog.logVerbose(TAG3, "Execute the products details query task.");

        List<IapProduct> allProducts = queryProducts();
        Map<String, ProductDetails> detailsMap = new HashMap<>();

        // Each supported type is queried with the ids of every product, not only those of that
        // type, after the type name is mapped to the billing type.
        for (String type : getSupportedTypes()) {
            type = PurchaseUtils.toBillingType(type);
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : allProducts) {
                productIds.add(product.getProductId());
            }

            List<ProductDetails> productDetailsList = queryProductDetailsList(type, productIds);
            for (ProductDetails productDetails : productDetailsList) {
                // Keyed by product id, so a product returned for more than one type keeps the
                // details from the last type queried.
                detailsMap.put(productDetails.getProductId(), productDetails);
            }
        }

        List<IapProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();
        for (IapProduct product : allProducts) {
            ProductDetails productDetails = detailsMap.get(product.getProductId());

            // A product is invalid if the store returned no details for it, if its type fails
            // isValidProductId, if it is not activated, or if it has more than one offer.
            if (productDetails == null
                    || !isValidProductId(product.getProductType())
                    || !product.isActivated()
                    || PurchaseUtils.hasMultipleOffers(productDetails)) {
                // Only the multiple-offer case gets its own notice and audit event; the other
                // invalid cases are recorded only in the invalid list.
                if (productDetails != null && PurchaseUtils.hasMultipleOffers(productDetails)) {
                    String message = "Product(" + product.getProductId() + ") has " + PurchaseUtils.getProductCount(productDetails)
                            + " base plans. SDK only supports products with 1 base plan. "
                            + "Please configure only 1 base plan in Google Play Console.";
                    IapLog.logNotice(TAG3, message);
                    logAuditEvent("QUERY_PRODUCTS_DETAILS", message, AuditEvent.builder().setProductItem(product).build());
                }
                invalidProductList.add(product);
            } else {
                productDetailsList.add(createPurchase(product, productDetails));
            }
        }

        logProductsDetails(productDetailsList, invalidProductList);
        // The first list holds the converted details and the second holds the rejected products,
        // each in catalog order.
        return new Pair<>(productDetailsList, invalidProductList);
    }
}
