/*
 * Runs TikTok login in a short-lived activity. startLogin opens it for a result, and onCreate
 * starts authorization. The auth response, arriving as a new intent, is handed to the login
 * manager. The manager's listener then closes the activity with success, cancel or failure.
 */
package com.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.misavo.game.R;
import com.misavo.game.base.BaseActivity;
import com.tiktok.open.sdk.auth.AuthApi;

import login.ThirdLoginListener;
import login.TikTokLoginManager;

public class TikTokLoginHelper extends BaseActivity {
    /**
     * The caller receives the outcome in onActivityResult under this request code. On success, the
     * data intent carries the Access_Token and Code_Verifier extras.
     */
    public static void startLogin(Activity activity) {
        int LOGIN_REQUEST_CODE = 20240118;
        Intent intent = new Intent(activity, TikTokLoginHelper.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private final TikTokLoginManager loginClient = new TikTokLoginManager(new ThirdLoginListener() {
        @Override
        public void onLogoutSuccess() {
        }

        @Override
        public void onLoginCancel(String openType) {
            finishWithCancel();
        }

        @Override
        public void onLoginFailed(String openType, String errMessage) {
            finishWithFail(errMessage);
        }

        @Override
        public void onLoginSuccess(String userOpenId, String name, String accessToken, String codeVerifier, String openType) {
            // Only the access token and code verifier are returned. userOpenId, name and openType
            // are dropped here.
            finishWithOK(new Intent()
                    .putExtra("Access_Token", accessToken)
                    .putExtra("Code_Verifier", codeVerifier));
        }
    });

    /**
     * Created with this activity when the object is constructed, before onCreate; the same
     * instance both starts the login and handles its result.
     */
    private AuthApi authApi = new AuthApi(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);
        loginClient.login(authApi, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loginClient.handleAuthResult(authApi, intent);
    }
}
