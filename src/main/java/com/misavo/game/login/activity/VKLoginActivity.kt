/*
 * Runs one login attempt through a RequestPresenter and an external authorization screen that
 * VKLoginHelper opens. A usable cached token goes to loginWithToken; otherwise authorization
 * starts. Its result arrives in onActivityResult, where a success is passed on as a third-party
 * login with the uid as text and the token. The presenter callbacks then report state code 1 on
 * success, send failures through finishLogin, and reopen authorization on onError.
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
import com.misavo.game.thirdlogin.VKLoginHelper

class VKLoginActivity : MvpBaseActivity<RequestPresenter>(), RequestPresenter.Callback {

    /**
     * When the config hides the login view, SDKImpl gets state code 2 for a cancel and 3
     * otherwise. Otherwise HWLoginActivity is opened with false. errMsg goes unused, and the
     * activity always finishes.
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
        // The loading shown in onCreate is not touched here. It stays up until onComplete,
        // onRequestSuccess or onFailure dismisses it, or until the activity finishes.
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the VK authorization screen
        if (requestCode == 20231211) {
            when (resultCode) {
                RESULT_OK -> {
                    // An absent "uid" extra yields -1, and a null intent yields null. Either value
                    // is passed to loginWithThirdParty as text.
                    val uid = data?.getLongExtra("uid", -1L)
                    val token = data?.getStringExtra("token")
                    Log.d("QGVKLoginAct", "vk login success uid=$uid")
                    // For example, uid 12345 is sent as "12345", an absent uid as "-1" and a null
                    // intent as "null". The token may be null.
                    presenter.loginWithThirdParty("14", "$uid", "", token, "")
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
            // Both tokens must be non-empty, but only token is sent. Returning here skips the
            // authorization screen.
            if (!TextUtils.isEmpty(firstToken) && !TextUtils.isEmpty(token)) {
                presenter.loginWithToken(token)
                return
            }
        }
        VKLoginHelper.start(this)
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
        // Reopens authorization without dismissing loading, so a presenter error leads to a fresh
        // sign-in rather than finishing.
        VKLoginHelper.start(this)
    }

    companion object VKLoginLauncher {
        /**
         * Plain intent with no extras; the caller's Activity is used only as the context.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, VKLoginActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
