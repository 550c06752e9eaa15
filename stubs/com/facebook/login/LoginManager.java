// Stand-in for the Facebook SDK's com.facebook.login.LoginManager.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/** Signs in the account a test or the start run handed over; with none, the user cancels. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken signedInAccount;

    private FacebookCallback<LoginResult> callback;

    /** The Facebook account the next logins return; null makes them cancel. */
    public static void setSignedInAccount(AccessToken account) {
        signedInAccount = account;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final AccessToken account = signedInAccount;
        System.out.println("Facebook login asked for " + permissions);
        // No login screen opens, unlike the SDK, whose result arrives through
        // CallbackManager.onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (account != null) {
                    target.onSuccess(new LoginResult(account));
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
