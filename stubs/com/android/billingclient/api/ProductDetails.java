// Stand-in for Google Play Billing's com.android.billingclient.api.ProductDetails.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** A product as queried: its id and type; a subscription has one offer whose token names it. */
public class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) {
            return null;
        }
        List<SubscriptionOfferDetails> offers = new ArrayList<>();
        // One made-up offer here; Play lists the product's configured offers.
        offers.add(new SubscriptionOfferDetails("offer:" + productId));
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
