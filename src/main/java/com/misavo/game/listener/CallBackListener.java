/*
 * Callback with no arguments that signals an operation has finished.
 */
package com.misavo.game.listener;

public interface CallBackListener {

    void onFinish();
}
