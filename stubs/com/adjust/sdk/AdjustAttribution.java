// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustAttribution.
package com.adjust.sdk;

public class AdjustAttribution {
}
