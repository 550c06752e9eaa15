// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerConsent.
package com.appsflyer;

public class AppsFlyerConsent {
    private final boolean hasConsentForDataUsage;
    private final boolean hasConsentForAdsPersonalization;

    private AppsFlyerConsent(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        this.hasConsentForDataUsage = hasConsentForDataUsage;
        this.hasConsentForAdsPersonalization = hasConsentForAdsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    @Override
    public String toString() {
        return "GDPR user, data usage=" + hasConsentForDataUsage + " ads personalization=" + hasConsentForAdsPersonalization;
    }
}
