/*
 * Callback that receives ProductDetails, the Billing Library type that replaces SkuDetails.
 */
package com.misavo.game.listener;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface QueryGoogleSkuV5Listener {
    void onResult(List<ProductDetails> list);
}
