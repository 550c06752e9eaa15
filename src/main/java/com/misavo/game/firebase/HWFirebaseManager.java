package com.misavo.game.firebase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.misavo.game.SDKImpl;

import app.sdk.AIHelpHelper;
import app.sdk.HelpshiftHelper;
import prefs.AgreementPrefs;

/**
 * Keeps the FCM token and the DMA consent given for Firebase.
 */
public final class HWFirebaseManager {
    private static final String TAG = "QGFirebaseManager";
    private static final HWFirebaseManager instance = new HWFirebaseManager();

    private String token;

    private HWFirebaseManager() {
    }

    public static HWFirebaseManager getInstance() {
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Hands the token kept by setToken to the support SDKs for their pushes.
     */
    public void onNewToken() {
        Log.d(TAG, "onNewToken " + token);
        if (TextUtils.isEmpty(token)) return;
        HelpshiftHelper.INSTANCE.registerPushToken(token);
        AIHelpHelper.INSTANCE.setPushToken(token);
    }

    /**
     * Stores the consent as SDK_DMA_OPTION "firebase" (1 granted, 0 refused), read back by the
     * DMA settings screen.
     */
    public void setDMAConfig(boolean granted) {
        Log.d(TAG, "setDMAConfig " + granted);
        Context context = SDKImpl.getInstance().getContext();
        AgreementPrefs.INSTANCE.put(context, "SDK_DMA_OPTION", "firebase", granted ? 1 : 0);
    }
}
