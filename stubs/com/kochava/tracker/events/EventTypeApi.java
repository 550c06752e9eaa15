// Stand-in for the Kochava SDK's com.kochava.tracker.events.EventTypeApi.
package com.kochava.tracker.events;

public interface EventTypeApi {
    String getEventName();
}
