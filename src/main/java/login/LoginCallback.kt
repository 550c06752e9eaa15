package login

import android.util.Log

/**
 * Result of a third-party sign-in (Facebook "6", Google "8"). A helper reports a signed-in
 * account both as onSuccess (login screens) and as onCheckResult (bind check); each screen
 * overrides what it needs.
 */
open class LoginCallback {

    /**
     * Each default only logs, so an event a screen does not override is dropped after a log line.
     */
    open fun onCancel(openType: String) {
        Log.d(TAG, "onCancel $openType")
    }

    open fun onFailure(openType: String, message: String) {
        Log.d(TAG, "onFailure $openType $message")
    }

    /**
     * The meaning of token, extra, id and name differs per provider; see each helper's note.
     */
    open fun onSuccess(openType: String?, token: String?, extra: String?, id: String?, name: String?) {
        Log.d(TAG, "onSuccess $openType $id")
    }

    open fun onCheckResult(buid: String?, account: String?, token: String?, nickname: String?, openType: String?) {
        Log.d(TAG, "onCheckResult $openType $buid")
    }

    companion object {
        private const val TAG = "QGLoginCallback"
    }
}
