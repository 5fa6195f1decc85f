package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's client, which no registry here serves. Its store holds only
 * what a test's own call puts in it (products, owned subscriptions, a purchase at the next billing
 * flow): by default nothing is owned, nothing is offered and a billing flow ends unpaid. Like the
 * real client it answers its listeners later, on the main thread. Product types are not told apart.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final List<String> owned = new ArrayList<>();
    private static boolean buysAtNextFlow;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // This always succeeds, whereas the real client can report a failed setup or a
        // disconnection.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned) {
            purchases.add(purchase(sku));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (products.containsKey(sku)) {
                found.add(new SkuDetails(sku, products.get(sku)));
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        if (buysAtNextFlow) {
            buysAtNextFlow = false;
            owned.add(sku);
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase(sku));
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        } else {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (String sku : owned) {
            if (purchase(sku).getPurchaseToken().equals(params.getPurchaseToken())) {
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    private Purchase purchase(String sku) {
        return new Purchase(context.getPackageName(), Purchase.PurchaseState.PURCHASED, sku + ".token");
    }

    /** A test's call: the store offers this product at this price. */
    public static void addProduct(String sku, String price) {
        products.put(sku, price);
    }

    /** A test's call: the user already owns this subscription. */
    public static void addOwnedSubscription(String sku) {
        owned.add(sku);
    }

    /** A test's call: the next billing flow ends in a purchase instead of unpaid. */
    public static void buyAtNextFlow() {
        buysAtNextFlow = true;
    }

    /** A test's call: back to a store that offers and owns nothing. */
    public static void reset() {
        products.clear();
        owned.clear();
        buysAtNextFlow = false;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * This does nothing, whereas the real builder's build() throws unless it was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is accepted here, whereas the real build() throws.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
