/*
 * Holds the package, state and token that BillingClient here builds it with: PURCHASED and the sku
 * plus ".token".
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's Purchase: what the store says the user bought. */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String packageName;
    private final int purchaseState;
    private final String purchaseToken;

    Purchase(String packageName, int purchaseState, String purchaseToken) {
        this.packageName = packageName;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
