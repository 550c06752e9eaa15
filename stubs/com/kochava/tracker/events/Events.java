// Stand-in for the Kochava SDK's com.kochava.tracker.events.Events.
package com.kochava.tracker.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Events {
    private static final Events INSTANCE = new Events();

    /** Every event sent, as "name" or "name data", in order. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static Events getInstance() {
        return INSTANCE;
    }

    public void send(String eventName) {
        keep(eventName, null);
    }

    public void sendWithString(String eventName, String eventData) {
        keep(eventName, eventData);
    }

    /**
     * Only recorded and printed; nothing is sent to Kochava.
     */
    void keep(String eventName, String eventData) {
        String entry = eventData == null ? eventName : eventName + " " + eventData;
        sent.add(entry);
        System.out.println("Kochava event " + entry);
    }
}
