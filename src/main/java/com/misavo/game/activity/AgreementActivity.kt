/*
 * Shows the agreement screen, where the user must tick two checkboxes before going on to login.
 * onCreate inflates the layout, wires the views in setupViews and asks ApiClient for config. The
 * two links open the service agreement and the privacy policy, using the DataManager URL when it
 * starts with "http" and a string resource otherwise. Confirm saves the agreement in
 * AgreementPrefs, starts HWLoginActivity and closes this screen, while cancel ends the whole
 * process.
 */
package com.misavo.game.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.manager.AppConfig
import app.manager.DataManager
import app.usercenter.ApiClient
import com.misavo.game.R
import com.misavo.game.base.BaseActivity
import com.misavo.game.login.HWLoginActivity
import prefs.AgreementPrefs
import prefs.ClauseHelper

class AgreementActivity : BaseActivity() {

    private var checkBoxAgree1: CheckBox? = null
    private var checkBoxAgree2: CheckBox? = null
    private var agreementText: TextView? = null

    /**
     * Any DataManager value that does not start with "http" falls back to the URL in
     * R.string.qg_agreement_2_url.
     */
    private fun openAgreement2(view: View) {
        HWWebViewActivity.openUrl(
            this, "",
            if (DataManager.privacyPolicyUrl.startsWith("http")) DataManager.privacyPolicyUrl else getString(R.string.qg_agreement_2_url)
        )
    }

    private fun openAgreement1(view: View) {
        HWWebViewActivity.openUrl(
            this, "",
            if (DataManager.serviceAgreementUrl.startsWith("http")) DataManager.serviceAgreementUrl else getString(R.string.qg_agreement_1_url)
        )
    }

    /**
     * A missing checkbox gives null, which is not equal to false, so it does not block confirming;
     * only a checkbox that is present and unticked shows the warning.
     */
    private fun onConfirmClick(view: View) {
        if (checkBoxAgree1?.isChecked == false)
            showWarningDialog()
        else if (checkBoxAgree2?.isChecked == false)
            showWarningDialog()
        else {
            // The flag is saved before navigating, so it is already stored when HWLoginActivity
            // starts.
            AgreementPrefs.setAgreed(this, true)
            HWLoginActivity.start(this, false)
            finish()
        }
    }

    private fun showWarningDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.hw_gameTips_title)
        builder.setMessage(R.string.qg_agree_warning)
        builder.setPositiveButton(R.string.hw_network_dialog_ok, null)
        val alertDialog = builder.create()
        // Only the OK button closes the warning; touches outside the dialog do not.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    private fun onCancelClick(view: View) {
        // finish alone would leave the process running; killing it ends the app without saving any
        // agreement.
        finish()
        Process.killProcess(Process.myPid())
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; the logo
     * and the two link views may be absent and are reached with safe calls.
     */
    fun setupViews() {
        checkBoxAgree1 = findViewById(R.id.cb_agree_1)
        checkBoxAgree2 = findViewById(R.id.cb_agree_2)

        findViewById<View>(R.id.btn_cancel).setOnClickListener { v: View -> this.onCancelClick(v) }
        findViewById<View>(R.id.btn_confirm).setOnClickListener { v: View -> this.onConfirmClick(v) }

        agreementText = findViewById(R.id.tv_agreement_content)
        ClauseHelper.setupClause(this, agreementText)

        val logoView = findViewById<ImageView?>(R.id.img_logo)
        logoView?.visibility = if (AppConfig.showLogo) View.VISIBLE else View.GONE

        findViewById<TextView?>(R.id.tv_agreement_1)?.setOnClickListener { v: View -> this.openAgreement1(v) }
        findViewById<TextView?>(R.id.tv_agreement_2)?.setOnClickListener { v: View -> this.openAgreement2(v) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_agreement)
        setupViews()
        // Config is requested after the views exist; nothing here reads the result.
        ApiClient.requestConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the text that ClauseHelper filled in when the activity is destroyed.
        agreementText?.text = null
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, AgreementActivity::class.java)
            activity.startActivity(intent)
        }
    }

}
