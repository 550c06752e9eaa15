// Stand-in for the TikTok OpenSDK's com.tiktok.open.sdk.auth.AuthResponse.
package com.tiktok.open.sdk.auth;

public class AuthResponse {
    private final String authCode;
    private final int errorCode;
    private final String errorMsg;

    AuthResponse(String authCode, int errorCode, String errorMsg) {
        this.authCode = authCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * This is always null here, whereas TikTok's reads it from the redirect.
     */
    public String getAuthError() {
        return null;
    }

    public String getAuthErrorDescription() {
        return null;
    }
}
