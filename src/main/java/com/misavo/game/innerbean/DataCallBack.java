/*
 * Generic callback that delivers either a typed result or an error message.
 */
package com.misavo.game.innerbean;

public interface DataCallBack<T> {
    void onSuccess(T result);
    void onFailure(String errorMessage);
}
