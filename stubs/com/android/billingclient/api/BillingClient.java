/*
 * Stand-in for the billing client com.android.billingclient.api, which no registry here serves and
 * which is not rebuilt. It connects at once and answers unpaid: it lists no products and no
 * purchases, and a billing flow ends cancelled, never paid. Only a test's own call of addProduct or
 * addPurchase puts a product with its price or a purchase into it. Only the members that
 * PurchaseActivity calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final Set<String> acknowledgedTokens = new HashSet<>();

    /** For tests only: lists a product in the store. */
    public static void addProduct(SkuDetails skuDetails) {
        products.add(skuDetails);
    }

    /** For tests only: records a purchase that queryPurchases returns. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static boolean isAcknowledged(String purchaseToken) {
        return acknowledgedTokens.contains(purchaseToken);
    }

    /** For tests only: empties the store again. */
    public static void reset() {
        products.clear();
        purchases.clear();
        acknowledgedTokens.clear();
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : products) {
            if (params.getSkusList().contains(skuDetails.getSku())) {
                found.add(skuDetails);
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    /** A listed product's flow ends cancelled by the user; any other is unavailable. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.getSkuDetails() == null || !products.contains(params.getSkuDetails())) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        acknowledgedTokens.add(params.getPurchaseToken());
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }
}
