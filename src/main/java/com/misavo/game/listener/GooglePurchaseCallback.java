/*
 * Callback for a completed Google Play Billing purchase that passes the order id, product id,
 * consume flag and Purchase.
 */
package com.misavo.game.listener;

import com.android.billingclient.api.Purchase;

public interface GooglePurchaseCallback {

    void onPaySuccessWithPurchase(String product_orderId, String product_id, boolean isConsume, Purchase purchase);
}
