// Stand-in for the Adjust attribution SDK's com.adjust.sdk.Adjust (v5).
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps what it is given and prints it; nothing is sent anywhere. */
public class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    public static final List<AdjustThirdPartySharing> thirdPartySharings =
            Collections.synchronizedList(new ArrayList<AdjustThirdPartySharing>());
    /** The device id Adjust's backend would assign; null unless a test sets it. */
    public static String adid;

    /**
     * Only stores and prints the config, unlike Adjust, which starts tracking with it.
     */
    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        System.out.println("Adjust init " + adjustConfig);
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        System.out.println("Adjust event " + event);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharings.add(sharing);
        System.out.println("Adjust third-party sharing " + sharing);
    }

    public static void getAdid(final OnAdidReadListener listener) {
        final String value = adid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdidRead(value);
            }
        });
    }
}
