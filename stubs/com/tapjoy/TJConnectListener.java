// Stand-in for Tapjoy's TJConnectListener (an abstract class in 13.x).
package com.tapjoy;

public abstract class TJConnectListener {
    public abstract void onConnectSuccess();

    public abstract void onConnectFailure(int code, String message);
}
