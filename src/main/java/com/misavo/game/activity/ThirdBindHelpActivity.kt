package com.misavo.game.activity

import android.content.Intent
import android.os.Bundle
import app.manager.CallbackRegistry
import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiException
import app.usercenter.ApiClient
import com.misavo.game.base.BaseActivity
import login.FacebookBindHelper
import login.GoogleBindHelper
import login.LoginCallback
import org.json.JSONObject

/**
 * Binds ("type" = "bind") or unbinds ("unbind") the third-party account of extra "openType"
 * (Facebook "6", Google "8") for the logged-in account. Started for request 507: RESULT_OK when
 * done, RESULT_CANCELED when the sign-in is cancelled, RESULT_FAILED with "error" otherwise.
 */
class ThirdBindHelpActivity : BaseActivity() {

    private val facebookHelper = FacebookBindHelper()
    private val googleHelper = GoogleBindHelper()
    private var openType = ""

    private val signInCallback = object : LoginCallback() {
        override fun onCancel(openType: String) {
            super.onCancel(openType)
            dismissLoading()
            finishWithCancel()
        }

        override fun onFailure(openType: String, message: String) {
            super.onFailure(openType, message)
            fail(message)
        }

        private var extra = ""

        override fun onSuccess(openType: String?, token: String?, extra: String?, id: String?, name: String?) {
            super.onSuccess(openType, token, extra, id, name)
            this.extra = extra ?: ""
        }

        // Both helpers hand the channel's own account id as buid (onSuccess's 4th value is Google's display name).
        override fun onCheckResult(buid: String?, account: String?, token: String?, nickname: String?, openType: String?) {
            super.onCheckResult(buid, account, token, nickname, openType)
            ApiClient.bindThirdParty(this@ThirdBindHelpActivity.openType, buid ?: "", token ?: "", extra, serverCallback)
        }
    }

    private val serverCallback = object : ApiCallback<JSONObject?> {
        override fun onSuccess(result: JSONObject?) {
            dismissLoading()
            CallbackRegistry.getUserBindCallback()
                .onBindInfoChanged(DataManager.userData?.uid ?: "", true, DataManager.userBindInfo)
            finishWithOK()
        }

        override fun onFailed(error: ApiException) {
            fail(error.errorMsg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openType = intent.getStringExtra("openType") ?: ""
        showLoading("")
        if ("unbind" == intent.getStringExtra("type")) {
            ApiClient.unbindThirdParty(openType, serverCallback)
            return
        }
        when (openType) {
            "6" -> {
                facebookHelper.setCallback(signInCallback)
                facebookHelper.login(this)
            }
            "8" -> {
                googleHelper.setup(this, signInCallback)
                googleHelper.login(this)
            }
            else -> fail("unsupported openType $openType")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookHelper.onActivityResult(requestCode, resultCode, data)
        googleHelper.onActivityResult(requestCode, resultCode, data)
    }

    private fun fail(message: String) {
        dismissLoading()
        CallbackRegistry.getUserBindCallback()
            .onBindInfoChanged(DataManager.userData?.uid ?: "", false, DataManager.userBindInfo)
        finishWithFail(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // UserCenterActions.startBindHelp marks the session logged out while this screen runs.
        DataManager.isLoggedIn = DataManager.hasValidSession()
    }
}
