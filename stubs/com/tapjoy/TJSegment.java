// Stand-in for Tapjoy's TJSegment (user segment).
package com.tapjoy;

public enum TJSegment {
    NON_PAYER, PAYER, VIP, UNKNOWN
}
