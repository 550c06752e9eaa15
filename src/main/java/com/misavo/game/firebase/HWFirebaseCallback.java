/*
 * Contract through which the messaging service hands non-Helpshift pushes and refreshed tokens to
 * the game.
 */
package com.misavo.game.firebase;

import com.google.firebase.messaging.RemoteMessage;

public interface HWFirebaseCallback {
    void onMessageReceived(RemoteMessage message);
    void onGetToken(boolean isSuccess, String token);
    void onNewToken(String token);
}
