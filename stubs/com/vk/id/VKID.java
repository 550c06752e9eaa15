// Stand-in for the VK ID SDK's com.vk.id.VKID (1.x).
package com.vk.id;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

/** Signs in the account a test or the start run handed over; with none, the user cancels. */
public class VKID {
    private static AccessToken signedInAccount;

    /** The VK account the next sign-ins return; null makes them cancel. */
    public static void setSignedInAccount(AccessToken account) {
        signedInAccount = account;
    }

    public VKID(Context context) {
    }

    /**
     * The lifecycle owner is ignored here, whereas VK ID ties the sign-in to it.
     */
    public void authorize(LifecycleOwner lifecycleOwner, final AuthCallback callback) {
        final AccessToken account = signedInAccount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onFail(new VKIDAuthFail.Canceled("User canceled authorization"));
                }
            }
        });
    }

    public interface AuthCallback {
        void onSuccess(AccessToken accessToken);

        void onFail(VKIDAuthFail fail);
    }
}
