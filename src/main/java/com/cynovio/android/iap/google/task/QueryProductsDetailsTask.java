/*
 * Splits the products returned by queryProducts into those with usable store details and those
 * without, and returns both lists as a Pair. It first gathers store details for every product id
 * under each configured type into one map. It then classifies each product. A product goes to the
 * invalid list when no details were returned for it, its type is unsupported, or it is not
 * activated. Every other product is combined with its details by createPurchaseResult.
 */
package com.cynovio.android.iap.google.task;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.j0;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLogger;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.google.GoogleIapApi;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.logging.LogParams;
import com.cynovio.android.iap.google.logging.PurchaseLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The handler that processes getProductsDetails API task.
 */
class QueryProductsDetailsTask extends GoogleIapTask<Pair<List<IapProductDetails>, List<IapProduct>>> {
    private static final String TAG = "QueryProductsDetailsTask";

    QueryProductsDetailsTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount) {
        super(api, "QUERY_PRODUCTS", iapAccount);
    }

    @VisibleForTesting
    QueryProductsDetailsTask(@NonNull GoogleIapApi api, @Nullable IapAccount iapAccount,
                             @NonNull PurchaseLogger logger) {
        super(api, "QUERY_PRODUCTS", iapAccount, logger);
    }

    private void notifyProductDetails(@NonNull List<IapProductDetails> productDetails,
                                      @NonNull List<IapProduct> invalidProducts) {
        IapLogger.logVerbose(TAG, "Product details query was successful.\nproductDetailsList: "
                + productDetails + "\ninvalidProductList: " + invalidProducts);

        LogParams logParams = LogParams.builder().products(productDetails).invalidProducts(invalidProducts).build();
        logSuccess("QUERY_PRODUCTS_DETAILS",
                "Products details query was successful(" + productDetails.size() + " products).",
                logParams);
    }

    @NonNull
    @Override
    @WorkerThread
    public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
        IapLogger.logVerbose(TAG, "Execute the products details query task.");

        // Query the products.
        List<IapProduct> iapProducts = queryProducts();

        // Query product details from store.
        Map<String, j0> productDetailsMap = new HashMap<>();
        String[] skuTypes = getConfiguredProductIds();
        for (String skuType : skuTypes) {
            // Each configured entry is mapped through resolveProductType before querying. The full
            // id list is sent for every type, so each product id is queried once per type.
            skuType = GoogleBillingHelper.PurchaseHelper.resolveProductType(skuType);
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : iapProducts) {
                productIds.add(product.getProductId());
            }

            List<j0> productDetailsList = queryProductDetailsList(skuType, productIds);
            for (j0 productDetails : productDetailsList) {
                // Details are keyed by n() so they can be looked up by product id below. When two
                // types return details with the same key, the later type's entry replaces the
                // earlier one.
                productDetailsMap.put(productDetails.n(), productDetails);
            }
        }

        List<IapProductDetails> productDetails = new ArrayList<>();
        List<IapProduct> invalidProducts = new ArrayList<>();
        for (IapProduct product : iapProducts) {
            j0 skuDetails = productDetailsMap.get(product.getProductId());
            // For example, a product whose details came back but that is not activated still goes
            // to the invalid list. Order within both lists follows queryProducts.
            if (skuDetails == null || !isProductSupported(product.getProductType()) || !product.isActivated()) {
                invalidProducts.add(product);
            } else {
                IapProductDetails purchaseResult = createPurchaseResult(product, skuDetails);
                productDetails.add(purchaseResult);
            }
        }

        // Success is logged even when both lists are empty, unlike the purchase query tasks.
        notifyProductDetails(productDetails, invalidProducts);
        return new Pair<>(productDetails, invalidProducts);
    }
}
