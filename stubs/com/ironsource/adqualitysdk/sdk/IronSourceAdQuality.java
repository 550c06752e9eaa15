// Stand-in for IronSource Ad Quality's IronSourceAdQuality: initialisation succeeds on the main looper.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IronSourceAdQuality {
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return instance;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        // The app key is never checked.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.initListener != null) config.initListener.adQualitySdkInitSuccess();
        });
    }
}
