package com.misavo.game.base;

/**
 * Lets a screen handle the back press itself; true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
