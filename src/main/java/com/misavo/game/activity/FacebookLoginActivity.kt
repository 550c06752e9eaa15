/*
 * Runs a Facebook sign-in for the game SDK and reports the outcome to SDKImpl.onLoginResult as a
 * QGUserHolder state code. If auto-login is allowed and the cached account has both tokens,
 * onCreate logs in with the saved token; otherwise it starts the Facebook flow through
 * FacebookBindHelper. That flow's result comes back through onActivityResult into the
 * LoginCallback. A Facebook success goes to the presenter, which answers through onLoginSuccess,
 * onLoginFailed, onLoginCancelled or onRetryLogin. Failures and cancels either report a code at
 * once or reopen HWLoginActivity, depending on the no-login-view setting.
 */
package com.misavo.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.misavo.game.SDKImpl
import com.misavo.game.login.HWLoginActivity
import com.misavo.game.model.QGUserHolder
import com.misavo.game.mvp.MvpBaseActivity
import account.FacebookLoginPresenter
import account3.AccountCache
import login.FacebookBindHelper
import login.LoginCallback

class FacebookLoginActivity : MvpBaseActivity<FacebookLoginPresenter>(), FacebookLoginPresenter.FacebookLoginView {

    private val facebookLogin = FacebookBindHelper()

    companion object {
        fun start(act: Activity) {
            val intent = Intent(act, FacebookLoginActivity::class.java)
            act.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading dialog is shown at once and stays until onActivityResult or one of the
        // presenter's view callbacks dismisses it.
        showLoading("")
        val lastToken = AccountCache.getInstance().localToken
        val config = SDKImpl.getInstance().getConfig()
        if (!config.noAutoLogin() && lastToken != null) {
            val firstToken = lastToken.firstToken
            val token = lastToken.token
            // Both tokens present: log in again with the saved token
            if (!TextUtils.isEmpty(firstToken) && !TextUtils.isEmpty(token)) {
                // The return skips the Facebook flow entirely; it only starts later if the
                // presenter calls onRetryLogin.
                presenter.loginWithToken(token)
                return
            }
        }
        startLogin()
    }

    override fun createPresenter(): FacebookLoginPresenter {
        return FacebookLoginPresenter(this)
    }

    private fun startLogin() {
        // The callback is set before login is called, so the helper has a receiver for whatever
        // result it delivers.
        facebookLogin.setCallback(object : LoginCallback() {

            override fun onCancel(openType: String) {
                super.onCancel(openType)
                // Passing success as true makes finishWithState report code 2 in no-login-view
                // mode, the same code onLoginCancelled sends.
                finishWithState("cancel", true)
                finish()

            }

            override fun onFailure(openType: String, message: String) {
                super.onFailure(openType, message)
                finishWithState(message, false)
                finish()
            }

            override fun onSuccess(openType: String?, fbToken: String?, fbExpires: String?, fbId: String?, fbEmail: String?) {
                super.onSuccess(openType, fbToken, fbExpires, fbId, fbEmail)
                // The dialog is shown again because onActivityResult dismissed it before the
                // helper delivered this result, and the server step is still pending.
                showLoading("")
                presenter.loginWithFacebook(openType, fbToken, fbExpires)
            }
        })
        facebookLogin.login(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dismissal comes before the result is forwarded, so a success callback can re-show the
        // dialog for the server login.
        dismissLoading()
        facebookLogin.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In no-login-view mode the result goes straight to the SDK: code 2 when success is true,
     * otherwise code 3 with msg. For example, onLoginFailed("timeout") sends code 3 with
     * "timeout". With a login view allowed, no code is sent and HWLoginActivity opens instead. The
     * activity finishes in both cases.
     */
    private fun finishWithState(msg: String, success: Boolean = false) {
        val config = SDKImpl.getInstance().getConfig()
        if (config.isNoLoginView()) {
            val userHolder = QGUserHolder()
            if (success) {
                userHolder.setStateCode(2)
            } else {
                userHolder.setStateCode(3)
                userHolder.setMsg(msg)
            }
            SDKImpl.getInstance().onLoginResult(userHolder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }

    override fun onLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        // Code 1 marks a completed login, and it is reported even when a login view is allowed,
        // unlike the failure path.
        userHolder.setStateCode(1)
        SDKImpl.getInstance().onLoginResult(userHolder)
        finish()
    }

    override fun onLoginFailed(msg: String) {
        dismissLoading()
        finishWithState(msg, false)
    }

    /**
     * A cancelled server login reports state code 2, the cancel code.
     */
    override fun onLoginCancelled() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.setStateCode(2)
        SDKImpl.getInstance().onLoginResult(userHolder)
        finish()
    }

    /**
     * The message is ignored; the Facebook flow restarts with a new callback.
     */
    override fun onRetryLogin(msg: String) {
        startLogin()
    }

}
