/*
 * Runs one login attempt through a RequestPresenter and an external authorization screen. onCreate
 * sends a usable cached token to loginWithToken, and only opens the authorization screen when
 * there is none. That screen's result arrives in onActivityResult and goes to the presenter as a
 * third-party login. The presenter then answers through the Callback methods: success reports
 * state code 1 to SDKImpl, failure goes through finishLogin, and onError reopens authorization.
 */
package com.misavo.game.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import account3.AccountCache
import app.login2.RequestPresenter
import com.misavo.game.SDKImpl
import com.misavo.game.login.HWLoginActivity
import com.misavo.game.model.QGUserHolder
import com.misavo.game.mvp.MvpBaseActivity
import com.sdk.TikTokLoginHelper

class TTLoginActivity : MvpBaseActivity<RequestPresenter>(), RequestPresenter.Callback {

    /**
     * Ends an attempt that did not succeed. When the config hides the login view, SDKImpl receives
     * state code 2 for a cancel and 3 otherwise. If not, HWLoginActivity is opened with false and
     * nothing is reported here. errMsg is never read, and the activity always finishes.
     */
    private fun finishLogin(errMsg: String, isCancel: Boolean) {
        if (SDKImpl.getInstance().config.isNoLoginView) {
            val userHolder = QGUserHolder()
            userHolder.stateCode = if (isCancel) 2 else 3
            SDKImpl.getInstance().onLoginResult(userHolder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }

    /**
     * Does the same as onComplete, so either presenter callback ends a successful login.
     */
    override fun onRequestSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        SDKImpl.getInstance().onLoginResult(userHolder)
        finish()
    }

    override fun onFailure(msg: String) {
        dismissLoading()
        finishLogin(msg, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request code, so the loading shown in onCreate is cleared before the
        // result is checked.
        dismissLoading()
        // Result of the TikTok authorization screen
        if (requestCode == 20240118) {
            when (resultCode) {
                RESULT_OK -> {
                    // If the data intent is null, both values are null and are still passed on.
                    val accessToken = data?.getStringExtra("Access_Token")
                    val codeVerifier = data?.getStringExtra("Code_Verifier")
                    Log.d("QGTTLoginAct", "tiktok login success")
                    val thirdAppId = "null"
                    // Loading stays up until the presenter answers through onComplete,
                    // onRequestSuccess, onFailure or onError.
                    showLoading("")
                    presenter.loginWithThirdParty("27", thirdAppId, "", accessToken, codeVerifier)
                }
                RESULT_CANCELED -> {
                    finishLogin("cancel", true)
                }
                else -> {
                    // Any other result code counts as a failure. The error extra becomes errMsg,
                    // or an empty string when it is absent.
                    finishLogin(data?.getStringExtra("error") ?: "", false)
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        showLoading("")
        val cache = AccountCache.getInstance()
        val localToken = cache.localToken
        // Reuse the cached session unless auto login is disabled
        if (!SDKImpl.getInstance().config.noAutoLogin() && localToken != null) {
            val firstToken = localToken.getFirstToken()
            val token = localToken.getToken()
            // Both tokens must be non-empty, yet only token is sent. The return skips opening the
            // authorization screen.
            if (!TextUtils.isEmpty(firstToken) && !TextUtils.isEmpty(token)) {
                presenter.loginWithToken(token)
                return
            }
        }
        TikTokLoginHelper.startLogin(this)
    }

    override fun createPresenter(): RequestPresenter {
        return RequestPresenter(this)
    }

    override fun onComplete() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.stateCode = 1
        SDKImpl.getInstance().onLoginResult(userHolder)
        finish()
    }

    override fun onError(msg: String) {
        // Loading stays shown. The new authorization's result reaches onActivityResult, which
        // dismisses it.
        TikTokLoginHelper.startLogin(this)
    }

    /**
     * Builds a plain intent with no extras; the caller's Activity serves only as the context.
     */
    companion object TTLoginLauncher {
        fun start(activity: Activity) {
            val intent = Intent(activity, TTLoginActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
