// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInOptions.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * This default asks for nothing, while the real DEFAULT_SIGN_IN requests the user's id and
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null, null);

    final boolean email;
    final String idTokenClientId;
    final String serverAuthCodeClientId;

    private GoogleSignInOptions(boolean email, String idTokenClientId, String serverAuthCodeClientId) {
        this.email = email;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    @Override
    public String toString() {
        return "email=" + email + " idToken=" + idTokenClientId + " serverAuthCode=" + serverAuthCodeClientId;
    }

    public static class Builder {
        private boolean email;
        private String idTokenClientId;
        private String serverAuthCodeClientId;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        /**
         * The id is never compared with the id-token client id; the real builder rejects two
         * different server client ids.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, idTokenClientId, serverAuthCodeClientId);
        }
    }
}
