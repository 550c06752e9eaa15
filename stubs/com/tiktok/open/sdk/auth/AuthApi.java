// Stand-in for the TikTok OpenSDK's com.tiktok.open.sdk.auth.AuthApi (Login Kit v2).
package com.tiktok.open.sdk.auth;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Authorizes the account a test or the start run handed over (its auth code); with none, the user
 * cancels. The answer comes back like TikTok's: the redirect URI as a new intent to the activity.
 */
public class AuthApi {
    private static final String EXTRA_AUTH_CODE = "tiktok.auth_code";
    private static final String EXTRA_ERROR_CODE = "tiktok.error_code";
    private static final String EXTRA_ERROR_MSG = "tiktok.error_msg";
    private static final int ERROR_CANCELED = -2;
    private static String signedInAuthCode;

    private final Activity activity;

    /** The auth code the next authorizations return; null makes them cancel. */
    public static void setSignedInAccount(String authCode) {
        signedInAuthCode = authCode;
    }

    public AuthApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is launched and true is always returned, whereas TikTok's opens its app or a
     * browser.
     */
    public boolean authorize(AuthRequest request, AuthMethod method) {
        final Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getRedirectUri()));
        String authCode = signedInAuthCode;
        if (authCode != null) {
            redirect.putExtra(EXTRA_AUTH_CODE, authCode);
        } else {
            redirect.putExtra(EXTRA_ERROR_CODE, ERROR_CANCELED);
            redirect.putExtra(EXTRA_ERROR_MSG, "User canceled authorization");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new Instrumentation().callActivityOnNewIntent(activity, redirect);
            }
        });
        return true;
    }

    public AuthResponse getAuthResponseFromIntent(Intent intent, String redirectUrl) {
        if (intent == null || intent.getData() == null || !intent.getData().toString().startsWith(redirectUrl)
                || !(intent.hasExtra(EXTRA_AUTH_CODE) || intent.hasExtra(EXTRA_ERROR_CODE))) {
            return null;
        }
        String authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        return new AuthResponse(authCode == null ? "" : authCode, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
                intent.getStringExtra(EXTRA_ERROR_MSG));
    }

    public enum AuthMethod {
        TikTokApp
    }
}
