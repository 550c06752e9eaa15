// Stand-in for the TikTok OpenSDK's com.tiktok.open.sdk.auth.AuthRequest.
package com.tiktok.open.sdk.auth;

public class AuthRequest {
    private final String clientKey;
    private final String scope;
    private final String redirectUri;
    private final String codeVerifier;

    public AuthRequest(String clientKey, String scope, String redirectUri, String codeVerifier) {
        this.clientKey = clientKey;
        this.scope = scope;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
    }

    /**
     * Only the redirect URI has a getter here; TikTok's AuthRequest exposes each field.
     */
    public String getRedirectUri() {
        return redirectUri;
    }
}
