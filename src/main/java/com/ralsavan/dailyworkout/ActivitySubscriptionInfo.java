/*
 * Shows the subscription screen and sends a purchase of the "weekly1" product through the shared
 * SingleTon billing helper. onCreate first asks the helper for owned purchases and product
 * details, then registers a listener whose callbacks cache product details, pass purchase history
 * on for checking, and react to a completed, cancelled or unavailable purchase. A tap on lnrSubsc
 * starts the billing flow with whatever details are cached at that moment. A completed purchase
 * stores the purchased flag through Utils, reports the price and order ID to AppsFlyer, and opens
 * ActivityHome.
 */
package com.ralsavan.dailyworkout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ralsavan.dailyworkout.inapppurchase.BillingConstants;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySubscriptionInfo extends AppCompatActivity {
    
    LinearLayout lnrSubsc;
    ImageView btnBack;
    /**
     * Product details keyed by product ID. The map stays empty until skuResponse delivers a
     * non-empty map, and each later delivery replaces it whole rather than merging into it.
     */
    HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_info);
        try {
            // Any exception from either request is only printed, so the screen still opens without
            // billing data.
            SingleTon.getInstance().getPurchasedItems();
            SingleTon.getInstance().getSKUDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, ProductDetails> skuDetails) {
                Log.e("skures1===", "--response" + skuDetails.size());
                // An empty response leaves the map cached earlier in place instead of clearing it.
                if (skuDetails.size() > 0) {
                    skuDetailsHashMap = skuDetails;
                }
            }
            
            @Override
            public void purchaseHistory(List<Purchase> purchases) {
                BillingConstants.checkHistoryStatus(purchases, getApplicationContext());
                Log.e("skures===", "--history" + purchases.size());
            }
            
            @Override
            public void purchaseComplete(Purchase purchase) {
                Toast.makeText(getApplicationContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                
                // Counts as purchased only when the purchase auto-renews and its state equals
                // BillingConstants.PURCHASE_DONE. A completed purchase that does not auto-renew
                // stores false.
                boolean isPurchased = purchase.isAutoRenewing() && purchase.getPurchaseState() == BillingConstants.PURCHASE_DONE;
                Utils.setIsPurchased(getApplicationContext(), isPurchased);
                // Only the first product ID of the purchase is looked up. If its details were
                // never cached, price reporting is skipped but the user is still sent home.
                ProductDetails productDetails = skuDetailsHashMap.get(purchase.getProducts().get(0));
                if (productDetails != null) {
                    try {
                        String price = null;
                        String currencyCode = null;
                        
                        // One-time products carry a single offer price. Subscriptions take the
                        // first pricing phase of the first offer, so an offer that lists a trial
                        // phase before its paid phase reports the trial's price.
                        if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                            price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                            currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        } else {
                            price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            currencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                        }
                        
                        Map<String, String> additionalParameters = new HashMap<>();
                        additionalParameters.put(AFInAppEventParameterName.ORDER_ID, purchase.getOrderId());
                        
                        // The signature and original JSON let AppsFlyer validate the receipt,
                        // together with the price and currency found above. The order ID goes
                        // along as an extra parameter.
                        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(
                                getApplicationContext(),
                                Utils.afDevKey,
                                purchase.getSignature(),
                                purchase.getOriginalJson(),
                                price,
                                currencyCode,
                                additionalParameters);
                        
                        Map<String, Object> eventValues = new HashMap<String, Object>();
                        eventValues.put(AFInAppEventParameterName.ORDER_ID, purchase.getOrderId());
                        // A separate SUBSCRIBE event carries the order ID. Whether it is sent or
                        // fails is only logged and never shown to the user.
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(),
                                AFInAppEventType.SUBSCRIBE, eventValues,
                                new AppsFlyerRequestListener() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d("LOG_TAG", "Event sent successfully");
                                    }
                                    
                                    @Override
                                    public void onError(int i, String s) {
                                        Log.d("LOG_TAG", "Event failed to be sent:\n" + "Error code: " + i + "\n" + "Error description: " + s);
                                    }
                                });
                    } catch (Exception e) {
                        // Any exception while reading prices or reporting is printed and skipped,
                        // so the move to the home screen below still happens.
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the product details were found. This activity is not
                // finished, so it stays on the back stack under the home screen.
                sendToHome();
            }
            
            @Override
            public void purchaseCancel() {
                Log.e("skures===", "--cancel");
                Toast.makeText(getApplicationContext(), "Purchase canceled", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void itemNotAvailable(String message) {
                Log.e("skures===", "--not available" + message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        init();
        
        lnrSubsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPurchaseDialog();
            }
        });
        
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    
    private void showPurchaseDialog() {
        try {
            // Always asks for the product keyed "weekly1". If skuResponse has not filled the map
            // yet, get returns null and that null is what gets passed; any exception is only
            // printed.
            SingleTon.getInstance().launchBillingFLow(skuDetailsHashMap.get("weekly1"), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void sendToHome() {
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        // Back only closes this screen and skips the superclass's default handling.
        finish();
    }
    
    /**
     * Must run before the click listeners in onCreate are attached, because it assigns the views
     * they are set on.
     */
    void init() {
        lnrSubsc = findViewById(R.id.lnrSubsc);
        btnBack = findViewById(R.id.btnBack);
    }
}
