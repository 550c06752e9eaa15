// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;

    /**
     * Unlike Adjust, this stub never checks the event token.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return eventToken + (revenue == null ? "" : " revenue=" + revenue + " " + currency)
                + (orderId == null ? "" : " orderId=" + orderId);
    }
}
