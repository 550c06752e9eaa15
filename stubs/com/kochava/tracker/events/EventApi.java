// Stand-in for the Kochava SDK's com.kochava.tracker.events.EventApi.
package com.kochava.tracker.events;

public interface EventApi {
    EventApi setPrice(double price);

    EventApi setName(String name);

    EventApi setCurrency(String currency);

    EventApi setGooglePlayReceipt(String data, String signature);

    EventApi setCustomStringValue(String key, String value);

    EventApi setCustomBoolValue(String key, boolean value);

    EventApi setCustomNumberValue(String key, double value);

    void send();
}
