/*
 * Checks whether a Facebook or Google sign-in belongs to the account already bound in DataManager,
 * then reports the answer to the listener held by CallbackRegistry. start passes the login type in
 * the "type" extra, and onCreate shows a loading indicator and starts the matching helper's login.
 * onActivityResult hands each result back to both helpers. The shared callback closes loading and
 * this activity on every outcome before telling the listener cancel, error, same account or
 * another account.
 */
package com.misavo.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.misavo.game.base.BaseActivity
import app.manager.CallbackRegistry
import app.manager.DataManager
import login.FacebookBindHelper
import login.GoogleBindHelper
import login.LoginCallback

class CheckThirdLoginBindActivity : BaseActivity() {

    private val facebookHelper = FacebookBindHelper()
    private val googleHelper = GoogleBindHelper()

    /**
     * Built lazily, so the object is created on first use inside onCreate, once the activity
     * exists.
     */
    private val callback by lazy {
        object : LoginCallback() {
            override fun onCancel(openType: String) {
                super.onCancel(openType)
                dismissLoading()
                finish()
                CallbackRegistry.getCheckThirdLoginListener()?.onCancel()
            }

            override fun onFailure(openType: String, message: String) {
                super.onFailure(openType, message)
                dismissLoading()
                finish()
                CallbackRegistry.getCheckThirdLoginListener()?.onError(message)
            }

            override fun onCheckResult(
                buid: String?,
                account: String?,
                token: String?,
                nickname: String?,
                openType: String?
            ) {
                super.onCheckResult(buid, account, token, nickname, openType)

                dismissLoading()
                finish()

                val userData = DataManager.userData
                val binding = userData?.bindInfo

                // Maps openType to the stored binding for that channel. For example, "6" with
                // bindFB bound and bindFB.buid equal to the returned buid gives onSameAccount,
                // while a missing user, an unknown type or a different buid gives
                // onAnotherAccount.
                var loggedInfo = when (openType) {
                    "13" -> binding?.bindEmail
                    "6" -> binding?.bindFB
                    "8" -> binding?.bindGoogle
                    "10" -> binding?.bindTwitter
                    "11" -> binding?.bindLine
                    "17" -> binding?.bindPlay
                    else -> null
                }

                if (loggedInfo != null && loggedInfo.isBind && loggedInfo.buid == buid) {
                    CallbackRegistry.getCheckThirdLoginListener()?.onSameAccount()
                } else {
                    CallbackRegistry.getCheckThirdLoginListener()?.onAnotherAccount()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both helpers get every result, and loading is dismissed first, whichever helper started
        // the flow.
        dismissLoading()
        facebookHelper.onActivityResult(requestCode, resultCode, data)
        googleHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showLoading("")

        // Only "6" and "8" start a login; any other type finishes at once with no listener call.
        when (intent.getStringExtra("type")) {
            "6" -> {
                facebookHelper.setCallback(callback)
                facebookHelper.login(this)
            }
            "8" -> {
                // setup receives the activity and the callback before disconnect and login are
                // called.
                googleHelper.setup(this, callback)
                googleHelper.disconnect()
                googleHelper.login(this)
            }
            else -> {
                finish()
            }
        }
    }

    companion object {
        fun start(activity: Activity, type: String) {
            val intent = Intent(activity, CheckThirdLoginBindActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

}
