/*
 * Callback that receives SkuDetails from a Google Play Billing query.
 */
package com.misavo.game.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QueryGoogleSkuListener {
    void onResult(List<SkuDetails> list);
}
