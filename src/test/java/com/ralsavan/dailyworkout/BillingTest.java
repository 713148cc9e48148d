/*
 * Robolectric tests of the subscription screens and the stored purchased flag. startSubscription
 * fills the shared MyApplication plan and id lists from JSON before building ActivitySubscription,
 * so each shown plan has a matching billing id. laidOut forces a layout so rows can be found by
 * adapter position. purchase builds Purchase objects from JSON with a chosen product id and
 * purchaseState. The tests either set them as the next flow's result or pass them straight to
 * BillingConstants.checkHistoryStatus.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.ralsavan.dailyworkout.inapppurchase.BillingConstants;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;
import com.ralsavan.dailyworkout.model.ModelGetOnlineData;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The subscription screens on the billing stand-in, and the purchased flag. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The plans as the splash keeps them: weekly1 with a free-trial text, monthly1 without. */
    private ActivitySubscription startSubscription() {
        String plans = "{\"in_app_purchase\":{\"plan_list\":["
                + "{\"plan_id\":\"weekly1\",\"title\":\"Weekly\",\"sub_title\":\"Every week\",\"other_text\":\"3 days free\"},"
                + "{\"plan_id\":\"monthly1\",\"title\":\"Monthly\",\"sub_title\":\"Every month\",\"other_text\":\"\"}]}}";
        MyApplication.iapList.addAll(new Gson().fromJson(plans, ModelGetOnlineData.class).inAppPurchase.planList);
        MyApplication.skuList.addAll(Arrays.asList("weekly1", "monthly1"));
        // allSkuList receives the same two ids as skuList, in the same order.
        MyApplication.allSkuList.addAll(MyApplication.skuList);
        ActivitySubscription activity = Robolectric.buildActivity(ActivitySubscription.class).setup().get();
        TestSupport.idle(1);
        return activity;
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1500 size so its rows are bound. It is
     * called again after a click so the rows rebind with the new selection.
     */
    private RecyclerView laidOut(RecyclerView recIap) {
        recIap.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        recIap.layout(0, 0, 1080, 1500);
        return recIap;
    }

    /**
     * The purchase token is built from the product id, for example monthly1 gives token-monthly1,
     * so purchases of different products never share a token.
     */
    private static Purchase purchase(String productId, int jsonState) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + productId + "\",\"purchaseState\":" + jsonState
                + ",\"autoRenewing\":true,\"purchaseToken\":\"token-" + productId + "\"}", "signature");
    }

    @Test
    public void subscriptionListsPlansSelectsOneAndTheFlowIsCanceled() {
        ActivitySubscription activity = startSubscription();
        RecyclerView recIap = laidOut(activity.findViewById(R.id.recIap));
        TextView freeTrial = activity.findViewById(R.id.tvDescFreeTrial);
        // Two children means both plans are bound; row 0 starts selected, and its other_text is
        // shown in tvDescFreeTrial.
        assertEquals(2, recIap.getChildCount());
        View row0 = recIap.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Weekly", ((TextView) row0.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((RadioButton) row0.findViewById(R.id.rbSelected)).isChecked());
        assertEquals(View.VISIBLE, freeTrial.getVisibility());
        assertEquals("3 days free", freeTrial.getText().toString());

        // Selecting monthly1, whose other_text is empty, hides the free-trial text and moves the
        // check from row 0 to row 1.
        recIap.findViewHolderForAdapterPosition(1).itemView.performClick();
        laidOut(recIap);
        assertEquals(View.GONE, freeTrial.getVisibility());
        assertTrue(((RadioButton) recIap.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rbSelected)).isChecked());
        assertFalse(((RadioButton) recIap.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbSelected)).isChecked());

        // No purchase is set for this flow, and the test expects it to end canceled: a toast, no
        // purchased flag and no activity started.
        activity.findViewById(R.id.lnrStart).performClick();
        TestSupport.idle(1);
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.getIsPurchased(app));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void purchaseAddedByTheTestCompletesForTheSelectedPlanAndOpensHome() throws Exception {
        ActivitySubscription activity = startSubscription();
        RecyclerView recIap = laidOut(activity.findViewById(R.id.recIap));
        recIap.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the stand-in completes a flow only with a purchase of the product the flow is for
        BillingClient.setNextFlowPurchase(purchase("monthly1", 0));

        // The start button launches the flow for the selected row 1, so the purchase set above
        // carries monthly1 as its product id.
        activity.findViewById(R.id.lnrStart).performClick();
        TestSupport.idle(1);
        assertEquals("Purchase Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.getIsPurchased(app));
        assertEquals(ActivityHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historySetsTheFlagForAPurchasedEntryAndClearsItWhenEmpty() throws Exception {
        // A history with one entry in state 4 and one in state 0 sets the flag. The empty history
        // that follows must clear it, so checkHistoryStatus is expected to write the flag on every
        // call.
        BillingConstants.checkHistoryStatus(Arrays.asList(purchase("weekly1", 4), purchase("monthly1", 0)), app);
        assertTrue(Utils.getIsPurchased(app));
        BillingConstants.checkHistoryStatus(Collections.<Purchase>emptyList(), app);
        assertFalse(Utils.getIsPurchased(app));
    }

    @Test
    public void subscriptionInfoRowLaunchesWeekly1() throws Exception {
        // The ids are listed monthly1 first here, yet the info row must still launch weekly1, so
        // the row is not expected to follow list order.
        MyApplication.skuList.addAll(Arrays.asList("monthly1", "weekly1"));
        // Unlike the subscription tests, this one creates the billing instance itself before
        // building the screen.
        SingleTon.initSingleTonInstance(app, MyApplication.skuList, MyApplication.inAppList);
        ActivitySubscriptionInfo activity = Robolectric.buildActivity(ActivitySubscriptionInfo.class).setup().get();
        TestSupport.idle(1);
        BillingClient.setNextFlowPurchase(purchase("weekly1", 0));

        activity.findViewById(R.id.lnrSubsc).performClick();
        TestSupport.idle(1);
        assertTrue(Utils.getIsPurchased(app));
        assertEquals(ActivityHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
