/*
 * Callback that reports a failed bind through a single error message.
 */
package com.misavo.game.listener;

public interface BindFailedListener {

    void onFailed(String errorMessage);
}
