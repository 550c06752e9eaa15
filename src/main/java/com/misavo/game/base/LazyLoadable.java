package com.misavo.game.base;

/**
 * Lets a screen report whether its content should load lazily.
 */
public interface LazyLoadable {
    boolean isLazyLoad();
}
