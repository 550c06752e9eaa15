/*
 * Builds the account page in code as a vertical list inside a scroll view and redraws it from
 * DataManager whenever state may have changed. Redraws happen on create (first from cached data,
 * again once getUserInfo succeeds), on every resume, when an OpenUserCenterEvent is delivered on
 * the main thread, and when request 507 returns. showPage clears the list before drawing, so
 * repeated calls replace the rows instead of stacking them. The buttons hand off to other screens
 * and helpers, and the page picks up their outcome through these redraw points.
 */
package com.misavo.game.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiException
import app.usercenter.ApiClient
import app.usercenter.UserCenterHost
import com.misavo.game.R
import com.misavo.game.SDKImpl
import com.misavo.game.activity.DMAOptionUserCenterActivity
import com.misavo.game.activity.HWModifyPwActivity
import com.misavo.game.base.BaseActivity
import com.misavo.game.http.bean.InitData
import com.misavo.game.impl.AccountBindHelper
import com.misavo.game.switchaccount.SwitchAccountActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Account screen: the logged-in user and its bind state (DataManager.userCenterData and
 * userBindInfo, refreshed from the server on open), with the account jobs: bind e-mail, bind or
 * unbind Facebook/Google, change password, delete account, switch account, privacy choices, log out.
 */
class UserCenterActivity : BaseActivity(), UserCenterHost {

    /** Posted to ask an open user centre to show its page again. */
    class OpenUserCenterEvent

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UserCenterActivity::class.java))
        }
    }

    /**
     * Filled in onCreate before the first showPage; onResume and the other redraws come later, so
     * the lateinit field is set by then.
     */
    private lateinit var content: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scroll = ScrollView(this)
        content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(32, 32, 32, 32)
        scroll.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(scroll)
        showPage()
        // The page is already drawn from cached data at this point. The success callback redraws
        // only if the screen is not finishing, because the response can arrive after the user has
        // closed it. A failure only shows a toast and leaves the cached page in place.
        ApiClient.getUserInfo(object : ApiCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                if (!isFinishing) showPage()
            }

            override fun onFailed(error: ApiException) {
                showToast(error.errorMsg)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        showPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenUserCenter(event: OpenUserCenterEvent) {
        showPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 507 is handled here. A RESULT_FAILED result shows the "error" extra as a
        // toast when that extra is present. The page is redrawn for any result code.
        if (requestCode == 507) {
            if (resultCode == RESULT_FAILED) {
                data?.getStringExtra("error")?.let { showToast(it) }
            }
            showPage()
        }
    }

    private fun showPage() {
        content.removeAllViews()
        val user = DataManager.userData
        // With no logged-in user, the page shows only a notice and a close button, and returns
        // before any bind data is read.
        if (user == null) {
            addText(getString(R.string.qg_uc_not_logged_in))
            addButton(getString(R.string.hw_label_close)) { finish() }
            return
        }
        val centerData = DataManager.userCenterData
        val bindInfo = DataManager.userBindInfo
        addText(getString(R.string.qg_uc_title), 20f)
        // The name falls back to user.username when centerData or its nickName is null. The id
        // prefers displayUid and falls back to uid.
        addText(getString(R.string.qg_uc_name, centerData?.nickName ?: user.username))
        addText(getString(R.string.qg_uc_id, user.displayUid ?: user.uid))
        if (user.isGuest) addText(getString(R.string.qg_uc_guest))
        addText(getString(R.string.qg_uc_email, bindState(bindInfo.isBindEmail, bindInfo.emailAccountName)))
        if (InitData.showFBLogin) addText(getString(R.string.qg_uc_facebook, bindState(bindInfo.isBindFacebook, bindInfo.fbAccountName)))
        if (InitData.showGoogleLogin) addText(getString(R.string.qg_uc_google, bindState(bindInfo.isBindGoogle, bindInfo.googleAccountName)))

        // Exactly one e-mail action is shown: a bind button while no e-mail is bound, otherwise a
        // change-password button. Inside the bind branch isBindEmail is always false.
        if (!bindInfo.isBindEmail) {
            addButton(getString(R.string.qg_uc_bind_email)) { AccountBindHelper.bindAccount(this, bindInfo.isBindEmail, "13") }
        } else {
            addButton(getString(R.string.qg_uc_change_password)) { startActivity(Intent(this, HWModifyPwActivity::class.java)) }
        }
        // The Facebook ("6") and Google ("8") buttons follow the same InitData flags as their
        // status rows above. The label switches between bind and unbind, and the current bound
        // state is passed on to startBindHelp.
        if (InitData.showFBLogin) {
            addButton(getString(if (bindInfo.isBindFacebook) R.string.qg_uc_unbind_facebook else R.string.qg_uc_bind_facebook)) {
                UserCenterHost.UserCenterActions.startBindHelp(this, this, bindInfo.isBindFacebook, "6")
            }
        }
        if (InitData.showGoogleLogin) {
            addButton(getString(if (bindInfo.isBindGoogle) R.string.qg_uc_unbind_google else R.string.qg_uc_bind_google)) {
                UserCenterHost.UserCenterActions.startBindHelp(this, this, bindInfo.isBindGoogle, "8")
            }
        }
        addButton(getString(R.string.qg_uc_switch_account)) { SwitchAccountActivity.launch(this) }
        addButton(getString(R.string.qg_uc_privacy)) { DMAOptionUserCenterActivity.start(this) }
        addButton(getString(R.string.qg_uc_delete)) { TrashAccountActivity.launch(this, false) }
        // Logs out through the SDK and then closes this screen.
        addButton(getString(R.string.hw_label_logout)) {
            SDKImpl.getInstance().logout(this)
            finish()
        }
        addButton(getString(R.string.hw_label_close)) { finish() }
    }

    /**
     * For example, bound with name "" shows qg_uc_bound, bound with a name shows qg_uc_bound_as
     * with that name, and unbound shows qg_uc_not_bound whatever the name.
     */
    private fun bindState(bound: Boolean, name: String?): String =
        if (!bound) getString(R.string.qg_uc_not_bound)
        else if (name.isNullOrEmpty()) getString(R.string.qg_uc_bound) else getString(R.string.qg_uc_bound_as, name)

    /**
     * The size is in sp: 15 by default, and 20 for the page title.
     */
    private fun addText(text: String, size: Float = 15f) {
        val view = TextView(this)
        view.text = text
        view.textSize = size
        view.setPadding(0, 8, 0, 8)
        content.addView(view)
    }

    /**
     * Each button spans the full width of the list.
     */
    private fun addButton(text: String, onClick: () -> Unit) {
        val button = Button(this)
        button.text = text
        button.setOnClickListener { onClick() }
        content.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
