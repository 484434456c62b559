/*
 * Part of the stand-in for the billing client (see BillingClient), which is not served here.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
