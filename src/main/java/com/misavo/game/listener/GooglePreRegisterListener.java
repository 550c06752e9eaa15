/*
 * Callback with a single success signal and no failure method or data.
 */
package com.misavo.game.listener;

public interface GooglePreRegisterListener{
    void onCheckSuccess();
}
