// Stand-in for the TikTok OpenSDK's com.tiktok.open.sdk.auth.utils.PKCEUtils.
package com.tiktok.open.sdk.auth.utils;

import android.util.Base64;

import java.security.SecureRandom;

public class PKCEUtils {
    public static String generateCodeVerifier() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
