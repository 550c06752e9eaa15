/*
 * Runs a Google sign-in for the game SDK and reports the result to SDKImpl.onLoginResult as a
 * QGUserHolder state code. If auto-login is allowed and the cached account has both tokens, it
 * logs in with the saved token; otherwise GoogleBindHelper is set up with a LoginCallback and
 * started. The helper's result arrives through onActivityResult. A Google success goes to the
 * presenter, whose view callbacks finish the activity with a code or fall back to HWLoginActivity.
 * onRetryLogin restarts the Google flow.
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
import account.GoogleLoginPresenter
import account3.AccountCache
import login.GoogleBindHelper
import login.LoginCallback

class GoogleLoginActivity : MvpBaseActivity<GoogleLoginPresenter>(), GoogleLoginPresenter.GoogleLoginView {

    private val googleLogin = GoogleBindHelper()

    companion object {
        fun start(act: Activity) {
            val intent = Intent(act, GoogleLoginActivity::class.java)
            act.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading dialog covers both the saved-token login and the Google flow, and it is
        // dismissed in onActivityResult or in the presenter callbacks.
        showLoading("")
        val lastToken = AccountCache.getInstance().localToken
        val config = SDKImpl.getInstance().getConfig()
        if (!config.noAutoLogin() && lastToken != null) {
            val firstToken = lastToken.firstToken
            val token = lastToken.token
            // Both tokens present: log in again with the saved token
            if (!TextUtils.isEmpty(firstToken) && !TextUtils.isEmpty(token)) {
                // The early return means the Google helper is never set up unless the presenter
                // later asks for a retry.
                presenter.loginWithToken(token)
                return
            }
        }
        startLogin()
    }

    override fun createPresenter(): GoogleLoginPresenter {
        return GoogleLoginPresenter(this)
    }

    private fun startLogin() {
        // setup receives the callback and this activity before login is called, so the helper can
        // deliver results here.
        googleLogin.setup(this,object : LoginCallback() {

            override fun onCancel(openType: String) {
                super.onCancel(openType)
                // Passing success as true maps this cancel to code 2 in no-login-view mode, the
                // same code onLoginCancelled uses.
                finishWithState("cancel", true)
            }

            override fun onFailure(openType: String, message: String) {
                super.onFailure(openType, message)
                finishWithState(message, false)
            }

            override fun onSuccess(openType: String?, token: String?, code: String?, nickName: String?, userName: String?) {
                super.onSuccess(openType, token, code, nickName, userName)
                // The dialog is shown again because onActivityResult dismissed it just before this
                // result arrived.
                showLoading("")
                // The Google token and code are handed to the presenter, which reports back
                // through the view callbacks below.
                presenter.loginWithGoogle(openType, token, code)
            }
        })
        googleLogin.login(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        googleLogin.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With no login view, code 2 is sent when success is true, otherwise code 3 with msg.
     * Otherwise the user goes back to HWLoginActivity without a code being reported. The activity
     * always finishes.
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
        // Code 1 is reported whether or not a login view is allowed.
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

    override fun onRetryLogin(msg: String) {
        // Each retry builds a new LoginCallback and starts the Google login again.
        startLogin()
    }

}
