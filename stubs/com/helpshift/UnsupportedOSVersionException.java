// Stand-in for the Helpshift SDK's com.helpshift.UnsupportedOSVersionException.
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
