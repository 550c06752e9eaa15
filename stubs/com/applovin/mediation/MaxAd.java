// Stand-in for AppLovin MAX's MaxAd (the code reads nothing from it).
package com.applovin.mediation;

public interface MaxAd {
}
