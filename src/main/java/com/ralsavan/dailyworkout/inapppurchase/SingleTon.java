/*
 * Wraps one Google Play BillingClient in a static instance, and getInstance returns null until
 * initSingleTonInstance has created it. Every public request goes through executeWhenConnected,
 * which runs it at once on a live connection. Otherwise it queues the request behind a single
 * startConnection and drains the queue when setup succeeds. Product details chain the subscription
 * query into the one-time query over one shared map, and purchases chain the two purchase queries
 * into one list. Flow outcomes arrive in onFlowResult through the listener registered when the
 * client is built.
 */
package com.ralsavan.dailyworkout.inapppurchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The app's one billing helper. It holds a BillingClient, connects it before each request, and
 * reports results to the last listener set: product details of the subscription ids (skuList) and
 * one-time ids (inAppList) keyed by product id, the purchases billing holds, and the end of a flow.
 */
public class SingleTon {

    /**
     * Each initSingleTonInstance call replaces this, and the new object starts with no listener,
     * so a listener set on an earlier instance does not carry over.
     */
    private static SingleTon instance;

    private final BillingClient billingClient;
    private final List<String> skuList;
    private final List<String> inAppList;
    private PurchaseHelperListener purchaseListener;
    /**
     * isConnected and isConnecting gate startConnection so that requests made during one setup
     * share it, and pendingRequests holds those requests until onBillingSetupFinished runs.
     */
    private boolean isConnected = false;
    private boolean isConnecting = false;
    private final List<Runnable> pendingRequests = new ArrayList<>();

    /**
     * skuResponse fires at most once per getSKUDetails and purchaseHistory at most once per
     * getPurchasedItems. purchaseComplete fires once per finished item of a flow, and
     * purchaseCancel or itemNotAvailable fires for a canceled flow, a failed flow or a null plan.
     */
    public interface PurchaseHelperListener {
        void skuResponse(HashMap<String, ProductDetails> skuDetails);

        void purchaseHistory(List<Purchase> purchases);

        void purchaseComplete(Purchase purchase);

        void purchaseCancel();

        void itemNotAvailable(String message);
    }

    private SingleTon(Context context, List<String> skuList, List<String> inAppList) {
        this.skuList = skuList;
        this.inAppList = inAppList;
        // The purchases listener is fixed when the client is built, so every outcome a launched
        // flow reports later arrives in onFlowResult, not in launchBillingFlow's return value.
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        onFlowResult(billingResult, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * The id lists are kept by reference, so ids added to them after this call are used by later
     * getSKUDetails calls.
     */
    public static void initSingleTonInstance(Context context, List<String> skuList, List<String> inAppList) {
        instance = new SingleTon(context, skuList, inAppList);
    }

    /** Null until initSingleTonInstance has run. */
    public static SingleTon getInstance() {
        return instance;
    }

    /**
     * Only one listener is held, and callbacks that complete later reach whichever listener is set
     * at that moment.
     */
    public void setPurchaseListenes(PurchaseHelperListener listener) {
        purchaseListener = listener;
    }

    /** Reports the subscriptions and one-time purchases together, only when billing answered both. */
    public void getPurchasedItems() {
        // The INAPP query starts only inside the SUBS callback, so the two run one after another,
        // and a non-OK result from either ends the request without any callback.
        executeWhenConnected(() -> billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (subsResult, subsPurchases) -> {
                    if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            (inAppResult, inAppPurchases) -> {
                                if (inAppResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    return;
                                }
                                // The subscription list is copied before appending, so the list
                                // billing handed back is left unchanged, and subscriptions come
                                // first in the reported list.
                                List<Purchase> purchases = new ArrayList<>(subsPurchases);
                                purchases.addAll(inAppPurchases);
                                if (purchaseListener != null) {
                                    purchaseListener.purchaseHistory(purchases);
                                }
                            });
                }));
    }

    /** Reports the details of both id lists in one map keyed by product id. */
    public void getSKUDetails() {
        // Both queries write into this one map. A product id present in both lists ends up with
        // the one-time details, because that query writes second.
        final HashMap<String, ProductDetails> details = new HashMap<>();
        // skuResponse still fires when a query fails or a list is empty, carrying whatever entries
        // did arrive, possibly none.
        executeWhenConnected(() -> queryDetails(BillingClient.ProductType.SUBS, skuList, details,
                () -> queryDetails(BillingClient.ProductType.INAPP, inAppList, details, () -> {
                    if (purchaseListener != null) {
                        purchaseListener.skuResponse(details);
                    }
                })));
    }

    public void launchBillingFLow(ProductDetails productDetails, Activity activity) {
        // A null plan is reported at once, without connecting.
        if (productDetails == null) {
            if (purchaseListener != null) {
                purchaseListener.itemNotAvailable("This plan is not available");
            }
            return;
        }
        executeWhenConnected(() -> {
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails);
            // A subscription needs an offer token, and the first offer is always taken, so
            // getSubscriptionOfferDetails must hold at least one entry or get(0) throws.
            if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                params.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
            }
            BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(params.build()))
                    .build());
            // Only an immediate launch failure is reported here; the purchase itself is reported
            // later through onFlowResult.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && purchaseListener != null) {
                purchaseListener.itemNotAvailable(result.getDebugMessage());
            }
        });
    }

    private void queryDetails(String productType, List<String> productIds, HashMap<String, ProductDetails> details, Runnable then) {
        // An empty id list skips the billing call and moves straight on, so the next step in the
        // chain still runs.
        if (productIds.isEmpty()) {
            then.run();
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, productDetailsList) -> {
                    // Ids that billing does not return are simply absent from the map, and a
                    // non-OK result adds nothing but still continues the chain.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (ProductDetails productDetails : productDetailsList) {
                            details.put(productDetails.getProductId(), productDetails);
                        }
                    }
                    then.run();
                });
    }

    /** A purchased item completes; a pending one waits for a later purchase history. */
    private void onFlowResult(BillingResult billingResult, List<Purchase> purchases) {
        // With no listener set, the flow outcome is dropped entirely.
        if (purchaseListener == null) {
            return;
        }
        // Only items whose state equals BillingConstants.PURCHASE_DONE are reported. An OK result
        // whose items are all in other states produces no callback at all.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == BillingConstants.PURCHASE_DONE) {
                    purchaseListener.purchaseComplete(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseListener.purchaseCancel();
        } else {
            // Any other code lands here, and so does OK with a null list; both are reported as
            // itemNotAvailable with billing's debug message.
            purchaseListener.itemNotAvailable(billingResult.getDebugMessage());
        }
    }

    /** Runs the request now when connected, else after the connection is set up; a failed setup drops it. */
    private void executeWhenConnected(Runnable request) {
        if (isConnected) {
            request.run();
            return;
        }
        // The request is queued before the isConnecting check, so a call made during setup joins
        // the batch that the running connection will drain.
        pendingRequests.add(request);
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                isConnecting = false;
                // A failed setup leaves isConnected false, so the next request starts a new
                // connection.
                isConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // The queue is copied and cleared before anything runs. A queued request that
                // calls executeWhenConnected again then runs at once, because isConnected is
                // already true, and never adds to the list being iterated.
                List<Runnable> requests = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                if (isConnected) {
                    for (Runnable pending : requests) {
                        pending.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next request after a disconnect reconnects; requests already handed to the
                // client are not run again.
                isConnected = false;
            }
        });
    }
}
