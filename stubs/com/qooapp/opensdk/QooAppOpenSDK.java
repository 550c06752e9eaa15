// Stand-in for the QooApp OpenSDK's com.qooapp.opensdk.QooAppOpenSDK.
package com.qooapp.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** Signs in the account a test or the start run handed over; with none, the user cancels. */
public class QooAppOpenSDK {
    private static final QooAppOpenSDK INSTANCE = new QooAppOpenSDK();
    private static String signedInUserId;
    private static String signedInName;

    /** The QooApp account the next logins return; a null userId makes them cancel. */
    public static void setSignedInAccount(String userId, String name) {
        signedInUserId = userId;
        signedInName = name;
    }

    public static QooAppOpenSDK getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void initialize(final QooAppCallback callback, Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                // Always reports success; the activity is not used.
                callback.onSuccess("{\"code\":0}");
            }
        });
    }

    public void login(final QooAppCallback callback, Activity activity) {
        final String userId = signedInUserId;
        final String name = signedInName;
        post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onError("user canceled login");
                    return;
                }
                try {
                    JSONObject data = new JSONObject().put("user_id", userId).put("name", name);
                    callback.onSuccess(new JSONObject().put("code", 0).put("data", data).toString());
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * The stored account stays set, so a later login returns the same account without any sign-in.
     */
    public void logout(final QooAppCallback callback, Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("{\"code\":0}");
            }
        });
    }
}
