// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String serverAuthCode;
    private final String displayName;
    private final String email;

    /**
     * Any caller can build an account through this public constructor, which the real class does
     * not offer.
     */
    public GoogleSignInAccount(String id, String idToken, String serverAuthCode, String displayName, String email) {
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
