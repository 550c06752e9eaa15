// Stand-in for the Kochava SDK's com.kochava.tracker.events.Event.
package com.kochava.tracker.events;

import org.json.JSONException;
import org.json.JSONObject;

/** An event is its name plus a JSON object of the values set on it; send hands it to Events. */
public class Event implements EventApi {
    private final String eventName;
    private final JSONObject data = new JSONObject();

    private Event(String eventName) {
        this.eventName = eventName;
    }

    public static EventApi buildWithEventType(EventTypeApi eventType) {
        return new Event(eventType.getEventName());
    }

    public static EventApi buildWithEventName(String eventName) {
        return new Event(eventName);
    }

    private EventApi put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            System.out.println("Kochava event value dropped " + key + ": " + e.getMessage());
        }
        return this;
    }

    @Override
    public EventApi setPrice(double price) {
        return put("price", price);
    }

    @Override
    public EventApi setName(String name) {
        return put("name", name);
    }

    @Override
    public EventApi setCurrency(String currency) {
        return put("currency", currency);
    }

    @Override
    public EventApi setGooglePlayReceipt(String receiptData, String signature) {
        put("receipt_data", receiptData);
        return put("receipt_signature", signature);
    }

    @Override
    public EventApi setCustomStringValue(String key, String value) {
        return put(key, value);
    }

    @Override
    public EventApi setCustomBoolValue(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public EventApi setCustomNumberValue(String key, double value) {
        return put(key, value);
    }

    @Override
    public void send() {
        Events.getInstance().keep(eventName, data.toString());
    }
}
