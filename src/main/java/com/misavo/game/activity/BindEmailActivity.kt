/*
 * The two pages call back through BindEmailListener. This activity makes the server calls, shows
 * the loading state and toasts, and swaps the address page for the bind page once the first code
 * has been sent. goBack and onClose both end it as cancelled. Only a successful bind ends it with
 * OK, after telling the game's bind callback.
 */
package com.misavo.game.activity

import android.os.Bundle
import app.bindemail.BindEmailCodeFragment
import app.bindemail.BindEmailFragment
import app.manager.CallbackRegistry
import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiException
import app.usercenter.ApiClient
import app.usercenter.BindEmailListener
import com.misavo.game.R
import com.misavo.game.base.BaseActivity
import org.json.JSONObject

/**
 * Binds an e-mail to the logged-in account: first the address (a code is sent to it), then the
 * code and a password. Ends with RESULT_OK when bound, started for request 507.
 */
class BindEmailActivity : BaseActivity(), BindEmailListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // On recreation the fragment manager restores the page itself, so the first page is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            val fragment = BindEmailCodeFragment.createInstance()
            fragment.setNavigator(this)
            supportFragmentManager.beginTransaction().add(R.id.qg_main_content, fragment).commit()
        }
    }

    override fun goBack() {
        finishWithCancel()
    }

    override fun onClose() {
        finishWithCancel()
    }

    override fun onEmailSubmitted(email: String, scene: Int) {
        showLoading(getString(R.string.hw_msg_committing))
        // On failure the page stays where it is. Only a successful send moves on, carrying the
        // address into the bind page.
        ApiClient.sendVerifyCode(email, scene, object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                dismissLoading()
                showToast(R.string.hw_msg_send_code_successful)
                val fragment = BindEmailFragment()
                fragment.setEmail(email)
                fragment.setListener(this@BindEmailActivity)
                // The commit allows state loss because the reply can arrive after the activity has
                // saved its state.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.qg_main_content, fragment)
                    .commitAllowingStateLoss()
            }

            override fun onFailed(error: ApiException) {
                dismissLoading()
                showToast(error.errorMsg)
            }
        })
    }

    override fun onSendCode(email: String, scene: Int) {
        // Resends without the loading overlay or a page change; only a toast reports the outcome.
        ApiClient.sendVerifyCode(email, scene, object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                showToast(R.string.hw_msg_send_code_successful)
            }

            override fun onFailed(error: ApiException) {
                showToast(error.errorMsg)
            }
        })
    }

    override fun onBindSubmit(email: String, code: String, password: String) {
        showLoading(getString(R.string.hw_msg_committing))
        // ApiClient takes the password before the code, the reverse of onBindSubmit's order.
        ApiClient.bindEmail(email, password, code, object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                dismissLoading()
                // The game hears of the new binding before the activity closes. With no user, the
                // uid is an empty string.
                CallbackRegistry.getUserBindCallback()
                    .onBindInfoChanged(DataManager.userData?.uid ?: "", true, DataManager.userBindInfo)
                finishWithOK()
            }

            override fun onFailed(error: ApiException) {
                dismissLoading()
                showToast(error.errorMsg)
            }
        })
    }
}
