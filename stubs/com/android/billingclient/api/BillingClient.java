// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (v5 shape).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Answers unpaid: a launched purchase ends USER_CANCELED and no purchases are owned, unless a
 * test's own call set them (setOwnedPurchases, setPurchaseToDeliver). Acknowledge and consume
 * answer OK and mark the owned purchase (acknowledged / no longer owned).
 */
public class BillingClient {
    private static final List<Purchase> owned = new ArrayList<>();
    private static Purchase toDeliver;

    private final PurchasesUpdatedListener listener;

    /** Test hook: the purchases queryPurchasesAsync reports as owned (default none). */
    public static synchronized void setOwnedPurchases(List<Purchase> purchases) {
        owned.clear();
        owned.addAll(purchases);
    }

    /**
     * Test hook: the next launched flow is paid with this purchase. Product id and obfuscated ids
     * it leaves out are taken from the flow, as Play fills them in. It is owned afterwards.
     */
    public static synchronized void setPurchaseToDeliver(Purchase purchase) {
        toDeliver = purchase;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while Play's builder needs it; build() likewise skips Play's
     * checks that a context, a listener and enablePendingPurchases were given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Setup always succeeds here and onBillingServiceDisconnected is never called, whereas Play
     * may report an error or a lost connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    /**
     * Does nothing in this stub; after Play closes the connection, later calls answer
     * SERVICE_DISCONNECTED.
     */
    public void endConnection() {
    }

    /**
     * Every feature answers OK here, unlike Play, which reports FEATURE_NOT_SUPPORTED where the
     * device lacks it.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ok();
    }

    /**
     * The params are ignored, so every owned purchase comes back whatever product type was asked
     * for; Play filters by type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned);
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(ok(), purchases);
            }
        });
    }

    /** One product per queried id, named after it; no prices are made up. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(ok(), details);
            }
        });
    }

    /** One SKU per queried id, named after it; no prices are made up. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(ok(), details);
            }
        });
    }

    /**
     * No purchase screen is shown and the activity is unused; the outcome comes at once from
     * setPurchaseToDeliver, and OK is returned even when the flow then ends canceled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase delivered;
        synchronized (BillingClient.class) {
            delivered = toDeliver == null ? null : fillIn(toDeliver, params);
            toDeliver = null;
            if (delivered != null) {
                owned.add(delivered);
            }
        }
        System.out.println("Play billing flow for " + params.getProductId()
                + (delivered == null ? ": canceled" : ": paid " + delivered.getOriginalJson()));
        post(new Runnable() {
            @Override
            public void run() {
                if (delivered == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(delivered);
                    listener.onPurchasesUpdated(ok(), purchases);
                }
            }
        });
        return ok();
    }

    private static Purchase fillIn(Purchase purchase, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            if (!json.has("productId") && !json.has("productIds")) {
                json.put("productId", params.getProductId());
            }
            if (!json.has("obfuscatedAccountId")) {
                json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
            }
            if (!json.has("obfuscatedProfileId")) {
                json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
            }
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(ok());
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                    it.remove();
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(ok(), params.getPurchaseToken());
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }
}
