// Stand-in for AppLovin MAX's MaxError (the code reads nothing from it).
package com.applovin.mediation;

public interface MaxError {
}
