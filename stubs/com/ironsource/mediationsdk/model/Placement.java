// Stand-in for IronSource's Placement (the code reads nothing from it).
package com.ironsource.mediationsdk.model;

public class Placement {
}
