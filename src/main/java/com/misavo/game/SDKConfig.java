package com.misavo.game;

/**
 * The SDK's own switches. The game sets none of them, so each keeps its default: auto login
 * allowed, the login view shown, no extra terms entries.
 */
public class SDKConfig {
    /**
     * No member of this class changes these fields, so each getter returns false.
     */
    private boolean noAutoLogin;
    private boolean noLoginView;
    private boolean showServicesAndPrivacyPolicy;
    private boolean showLoginServicesAndPrivacyPolicy;

    /**
     * SDKImpl.login reads this: false lets a cached token log in without the login screen.
     */
    public boolean noAutoLogin() {
        return noAutoLogin;
    }

    /**
     * True when login results go straight back to the game instead of returning to the login view.
     */
    public boolean isNoLoginView() {
        return noLoginView;
    }

    public boolean showServicesAndPrivacyPolicy() {
        return showServicesAndPrivacyPolicy;
    }

    public boolean showLoginServicesAndPrivacyPolicy() {
        return showLoginServicesAndPrivacyPolicy;
    }
}
