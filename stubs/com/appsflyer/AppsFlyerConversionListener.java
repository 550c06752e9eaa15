// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerConversionListener (conversion data is never delivered here).
package com.appsflyer;

/**
 * Declares no callbacks, unlike the SDK's, which has conversion and attribution ones.
 */
public interface AppsFlyerConversionListener {
}
