// Stand-in for AppLovin MAX's MaxAdViewAdListener (banner listener).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}
