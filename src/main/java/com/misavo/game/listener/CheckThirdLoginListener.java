/*
 * Callback for a third-party login check that ends in error, same account, another account, or
 * cancel.
 */
package com.misavo.game.listener;

public interface CheckThirdLoginListener {

    void onError(String errorMessage);

    void onSameAccount();
    void onAnotherAccount();
    void onCancel();
}
