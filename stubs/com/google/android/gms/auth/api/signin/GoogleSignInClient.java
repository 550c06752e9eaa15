// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInClient.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** The sign-in screen; its activity result goes to GoogleSignIn.getSignedInAccountFromIntent. */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * The intent targets the app's own package instead of the Play services sign-in screen, and
     * the resulting account comes only from GoogleSignIn.
     */
    public Intent getSignInIntent() {
        System.out.println("Google sign-in screen asked for (" + options + ")");
        return new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }

    public Task<Void> signOut() {
        System.out.println("Google sign-out");
        return Tasks.forResult(null);
    }
}
