package com.ralsavan.dailyworkout.inapppurchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.ralsavan.dailyworkout.Utils;

import java.util.List;

public class BillingConstants {

    public static final int PURCHASE_DONE = Purchase.PurchaseState.PURCHASED;

    /** The purchased flag follows what billing reports: set when any purchase is purchased, cleared when none is. */
    public static void checkHistoryStatus(List<Purchase> purchases, Context context) {
        boolean isPurchased = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == PURCHASE_DONE) {
                isPurchased = true;
                break;
            }
        }
        Utils.setIsPurchased(context, isPurchased);
    }
}
