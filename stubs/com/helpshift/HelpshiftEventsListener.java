// Stand-in for the Helpshift SDK's com.helpshift.HelpshiftEventsListener.
package com.helpshift;

import java.util.Map;

public interface HelpshiftEventsListener {
    void onEventOccurred(String eventName, Map<String, Object> data);
}
