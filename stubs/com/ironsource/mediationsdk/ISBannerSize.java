// Stand-in for IronSource's ISBannerSize (the code reads nothing from it).
package com.ironsource.mediationsdk;

public class ISBannerSize {
}
