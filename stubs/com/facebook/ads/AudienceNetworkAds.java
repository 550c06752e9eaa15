// Stand-in for Meta Audience Network's AudienceNetworkAds.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        // Nothing to set up in the stand-in.
    }
}
