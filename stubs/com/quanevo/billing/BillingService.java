/*
 * Stand-in for the store's billing service. No store can be reached here, so it answers as a
 * store does for a player who has paid for nothing: no item details, no purchase, nothing to
 * consume. It writes each request and its answer to the log and never unlocks anything.
 */
package com.quanevo.billing;

import android.util.Log;

import java.util.Arrays;

public class BillingService {
    private static final String TAG = "BillingService";

    public void requestDetails(String[] arrProductIds) {
        Log.i(TAG, "requestDetails " + Arrays.toString(arrProductIds) + ": no details available");
    }

    public void purchase(String srProductId, String srPayload) {
        Log.i(TAG, "purchase " + srProductId + ": not purchased");
    }

    public void consume(String srPurchaseToken) {
        Log.i(TAG, "consume " + srPurchaseToken + ": nothing to consume");
    }
}
