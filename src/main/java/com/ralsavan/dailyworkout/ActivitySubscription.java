/*
 * Shows the subscription offer: the plans kept by the splash, the remote info text, and a start
 * button that launches billing for the selected plan. On creation it preloads one ad, chosen from
 * the first active entry in MyApplication.adsList. It also registers a listener on the billing
 * singleton that stores product details, checks purchase history and handles purchase outcomes. A
 * completed purchase records the purchased flag, reports the order to AppsFlyer and opens home.
 * When the screen was opened from the splash, Back first shows the preloaded ad if one is ready,
 * and only then goes home.
 */
package com.ralsavan.dailyworkout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ralsavan.dailyworkout.adapter.IAPItemAdapter;
import com.ralsavan.dailyworkout.ads.AppOpenAdManager;
import com.ralsavan.dailyworkout.inapppurchase.BillingConstants;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;
import com.ralsavan.dailyworkout.model.ModelGetOnlineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySubscription extends AppCompatActivity {

    ImageView btn_cancel, btn_detail;
    LinearLayout btnStart;
    TextView tvInfoTxt, tvDescFreeTrial;
    RecyclerView recIap;
    IAPItemAdapter iapItemAdapter;

    List<LinearLayout> lnrButtons = new ArrayList<>();
    List<TextView> lnrTexts = new ArrayList<>();
    List<TextView> lnrTexts2 = new ArrayList<>();

    MaxInterstitialAd interstitialAd;
    AppOpenAdManager appOpenAdManager;

    /**
     * Product details keyed by product ID, replaced whenever the singleton reports a non-empty
     * map. Both the purchase handler and showPurchaseDialog look IDs up here; a missing ID yields
     * null.
     */
    HashMap<String, ProductDetails> skuDetailsHashMap = new HashMap<>();

    /**
     * Builds a one-entry event map whose "af_update" value is the number followed by "workouts",
     * e.g. 3 gives "3workouts".
     */
    public static Map<String, Object> getMapValues(int values) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_update", String.valueOf(values) + "workouts");
        return eventValues;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // Only the first entry with active "1" is used, because the loop breaks there. An
        // AppLovin-type entry yields its insertial ID and a MaxInterstitialAd. Any other type
        // yields its rewardVideo ID but loads through AppOpenAdManager, which is not handed that
        // ID. An empty id, as when no entry is active, skips ad loading.
        if (MyApplication.adsList != null && MyApplication.adsList.size() > 0) {
            boolean isApplovin = false;
            String id = "";
            for (int i = 0; i < MyApplication.adsList.size(); i++) {
                ModelGetOnlineData.Ad ad = MyApplication.adsList.get(i);
                if (ad.active.equals("1")) {
                    if (ad.type.equals(MyApplication.applovin)) {
                        id = ad.insertial;
                        isApplovin = true;
                    } else {
                        id = ad.rewardVideo;
                        isApplovin = false;
                    }
                    break;
                }
            }
            if (!id.isEmpty()) {
                if (isApplovin) {
                    interstitialAd = new MaxInterstitialAd(id, this);
                    interstitialAd.loadAd();

                } else {
                    appOpenAdManager = new AppOpenAdManager();
                    appOpenAdManager.loadAd(getApplicationContext());
                }
            }
        }

        // The splash normally creates the singleton; this covers arriving here with none created
        // yet.
        if (SingleTon.getInstance() == null) {
            SingleTon.initSingleTonInstance(ActivitySubscription.this.getApplicationContext(), MyApplication.skuList, MyApplication.inAppList);
        }

        // Exceptions from either request are caught and printed so the screen still opens.
        try {
            SingleTon.getInstance().getPurchasedItems();
            SingleTon.getInstance().getSKUDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }


        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, ProductDetails> skuDetails) {
                Log.e("skures1===", "--response" + skuDetails.size());
                // An empty result leaves the previously stored map in place.
                if (skuDetails != null && skuDetails.size() > 0) {
                    skuDetailsHashMap = skuDetails;
                }
            }

            @Override
            public void purchaseHistory(List<Purchase> historyList) {
                BillingConstants.checkHistoryStatus(historyList, ActivitySubscription.this.getApplicationContext());
                Log.e("skures===", "--history" + historyList.size());
            }

            @Override
            public void purchaseComplete(Purchase purchase) {
                Toast.makeText(getApplicationContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                // The flag is true only for an auto-renewing purchase whose state equals
                // BillingConstants.PURCHASE_DONE, so a one-time product stores false.
                Utils.setIsPurchased(getApplicationContext(), (purchase.isAutoRenewing() && purchase.getPurchaseState() == BillingConstants.PURCHASE_DONE));
                String itemPriceString, itemPriceCurrencyCode;

                // Price data for attribution comes from the stored details of the purchase's first
                // product ID. Without stored details nothing is reported, but home still opens.
                ProductDetails productDetails = skuDetailsHashMap.get(purchase.getProducts().get(0));
                if (productDetails != null) {
                    try {
                        // A one-time product has a single offer price. A subscription takes the
                        // first pricing phase of its first offer, which can be a trial phase
                        // rather than the recurring price.
                        if (productDetails.getProductType().equals("inapp")) {
                            itemPriceString =
                                    productDetails
                                            .getOneTimePurchaseOfferDetails().getFormattedPrice();
                            itemPriceCurrencyCode =
                                    productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        } else {
                            itemPriceString = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            itemPriceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                        }
                        final Map<String, String> additionalParameters =
                                new HashMap<String, String>();
                        additionalParameters.put("af_order_id", purchase.getOrderId());
                        // Sends the signature and purchase JSON, with price and currency, for
                        // AppsFlyer validation, then logs an af_subscribe event carrying the order
                        // ID. Any exception in this block is printed and skipped.
                        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(getApplicationContext(), Utils.afDevKey,
                                purchase.getSignature(), purchase.getOriginalJson(), itemPriceString, itemPriceCurrencyCode, additionalParameters);

                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_order_id", purchase.getOrderId());
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_subscribe", eventValue, new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                Log.d("LOG_TAG", "Event sent successfully");
                            }

                            @Override
                            public void onError(int i, String s) {
                                Log.d("LOG_TAG", "Event failed to be sent:\n" +
                                        "Error code: " + i + "\n"
                                        + "Error description: " + s);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Unlike finishPage, this does not finish, so the subscription screen stays in the
                // back stack under home.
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

        tvInfoTxt.setText(HtmlCompat.fromHtml(ActivitySplash.infoText, HtmlCompat.FROM_HTML_MODE_COMPACT));
        // The list, click handling and bottom text are set up only when plans exist; otherwise
        // tvDescFreeTrial keeps its layout visibility and the start button does nothing.
        if (MyApplication.iapList != null && MyApplication.iapList.size() > 0) {

            recIap.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            iapItemAdapter = new IAPItemAdapter(MyApplication.iapList, ActivitySubscription.this);
            recIap.setAdapter(iapItemAdapter);

            // Position 0 is selected up front so the start button has a plan before any tap.
            iapItemAdapter.setSelectedPos(0);
            iapItemAdapter.setListener(new IAPItemAdapter.clickInterface() {
                @Override
                public void clickInterface(int pos) {
                    iapItemAdapter.setSelectedPos(pos);
                    ModelGetOnlineData.Plan plan = MyApplication.iapList.get(pos);
                    // An empty otherText hides the free-trial line. A null otherText takes the
                    // else branch and is set as the text.
                    if (plan != null && plan.otherText != null && plan.otherText.isEmpty()) {
                        tvDescFreeTrial.setVisibility(View.GONE);
                    } else {
                        tvDescFreeTrial.setText(plan.otherText);
                        tvDescFreeTrial.setVisibility(View.VISIBLE);
                    }
                }
            });
            setBottomText();
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivitySubscriptionInfo.class);
                startActivity(intent);
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog();
            }
        });
    }

    /**
     * Applies the click handler's rule to the plan at the adapter's current selection, position 0
     * on first display.
     */
    private void setBottomText() {
        if (iapItemAdapter != null) {
            ModelGetOnlineData.Plan plan = MyApplication.iapList.get(iapItemAdapter.getSelectedPos());
            if (plan != null && plan.otherText.isEmpty()) {
                tvDescFreeTrial.setVisibility(View.GONE);
            } else {
                tvDescFreeTrial.setText(plan.otherText);
                tvDescFreeTrial.setVisibility(View.VISIBLE);
            }
        } else {
            tvDescFreeTrial.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the selected position into allSkuList, which the splash fills in the same order as
     * iapList, then passes the stored details for that ID to the billing launch. An ID with no
     * stored details passes null, and any exception is printed.
     */
    private void showPurchaseDialog() {
        if (iapItemAdapter != null) {

            String selectedsku = MyApplication.allSkuList.get(iapItemAdapter.getSelectedPos());
            Log.e("selectedsku===", "---" + selectedsku);
            try {
                SingleTon.getInstance().launchBillingFLow(skuDetailsHashMap.get(selectedsku), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendToHome() {
        startActivity(new Intent(getApplicationContext(), ActivityHome.class));
    }

    /**
     * An ad is shown only when the screen came from the splash. The interstitial wins when ready,
     * and finishPage runs once it is hidden. Otherwise the app-open ad is shown if available, with
     * finishPage in its completion callback. With neither, or when not from the splash, home opens
     * at once.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("sendFromSplash", false)) {
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        finishPage();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }
                });
                interstitialAd.showAd();
            } else if (appOpenAdManager != null && appOpenAdManager.isAdAvailable()) {
                appOpenAdManager.showAdIfAvailable(ActivitySubscription.this, () -> {
                    Log.e("inadload===", "---true");
                    finishPage();
                });
            } else {
                finishPage();
            }
        } else {
            finishPage();
        }
    }

    /**
     * Finishing here means Back from home does not return to the offer.
     */
    void finishPage() {
        startActivity(new Intent(this, ActivityHome.class));
        finish();
    }

    /**
     * onCreate reads these views right after this call, so it has to run before them.
     */
    void init() {
        tvInfoTxt = findViewById(R.id.tvInfoTxt);
        recIap = findViewById(R.id.recIap);
        tvDescFreeTrial = findViewById(R.id.tvDescFreeTrial);
        btn_detail = findViewById(R.id.btn_detail);
        btn_cancel = findViewById(R.id.btn_cancel);
        btnStart = findViewById(R.id.lnrStart);
    }
}
