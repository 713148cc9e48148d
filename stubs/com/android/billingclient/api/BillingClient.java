// Stand-in for com.android.billingclient.api.BillingClient of the Google Play Billing Library (not served here).
// There is no Play Store behind it: it connects at once, knows every product it is asked for, owns no purchase,
// and a launched flow ends as USER_CANCELED. Only a test's own call to setNextFlowPurchase can make a flow buy.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    /** The purchase a test set up for the next flow; the flow takes it whatever product it is for. */
    private static Purchase nextFlowPurchase;

    /**
     * For tests only: the next launched flow ends with this purchase (and the purchase is owned from then on)
     * when the flow is for the purchase's product; otherwise that flow ends as USER_CANCELED as usual.
     */
    public static void setNextFlowPurchase(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        ownedPurchases.put(ProductType.SUBS, new ArrayList<Purchase>());
        ownedPurchases.put(ProductType.INAPP, new ArrayList<Purchase>());
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        final BillingResult result = readyResult();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result, details);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = ready ? new ArrayList<>(ownedPurchases.get(params.productType)) : new ArrayList<Purchase>();
        final BillingResult result = readyResult();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return readyResult();
        }
        final ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        final Purchase purchase = nextFlowPurchase;
        nextFlowPurchase = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null && purchase.getProducts().contains(details.getProductId())) {
                    ownedPurchases.get(details.getProductType()).add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                            Collections.singletonList(purchase));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "No Play Store: the flow was canceled."), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private BillingResult readyResult() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }
}
