// Stand-in for IronSource's IronSourceError.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /**
     * Code and message are readable only through toString here.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
