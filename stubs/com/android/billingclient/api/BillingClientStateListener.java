package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingClientStateListener: hears the connection to the store. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
