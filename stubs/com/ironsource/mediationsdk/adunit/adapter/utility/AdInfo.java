// Stand-in for IronSource LevelPlay's AdInfo (the code reads nothing from it).
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
