// Stand-in for IronSource Ad Quality's ISAdQualityInitError (no failure is produced by the stand-in).
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
}
