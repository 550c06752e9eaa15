// Stand-in for Tapjoy's TJActionRequest (the code reads nothing from it).
package com.tapjoy;

public interface TJActionRequest {
}
