// Stand-in for the AppsFlyer attribution SDK's com.appsflyer.AppsFlyerLib.
package com.appsflyer;

import android.content.Context;

/** Keeps what it is given and prints it; nothing is sent anywhere. */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public boolean debugLog;
    public String devKey;
    public boolean started;
    public AppsFlyerConsent consent;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /**
     * The conversion listener and context are ignored, so no conversion data is ever delivered,
     * unlike the real SDK.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        System.out.println("AppsFlyer init devKey=" + devKey + " debug=" + debugLog);
        return this;
    }

    public void start(Context context) {
        started = true;
        System.out.println("AppsFlyer start");
    }

    public void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
        System.out.println("AppsFlyer consent " + consent);
    }
}
