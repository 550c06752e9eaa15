/*
 * Lets the user choose consent for ad personalization and for user data, passes the choice to
 * Adjust and AppsFlyer, and saves it in AgreementPrefs under "SDK_DMA_OPTION". The checkboxes
 * start from the saved values, which default to true. Continue saves the ticked states and Back
 * saves both as false, and both paths set "had_show". onDestroy then sets the Adjust ID and runs
 * ThirdPartySdkInit.initAdjust, so Adjust is set up after the consent has been handed over.
 */
package com.misavo.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.misavo.game.R
import com.misavo.game.SDKImpl
import com.misavo.game.base.BaseActivity
import com.misavo.game.impl.ThirdPartySdkInit
import app.sdk.AdjustWrapper
import app.sdk.AppsFlyerWrapper
import prefs.AgreementPrefs
import kotlin.jvm.JvmStatic

class DMAOptionActivity : BaseActivity() {

    private var checkBoxAd : CheckBox? = null
    private var checkBoxUserData : CheckBox? = null

    private fun setupViews() {
        checkBoxAd = findViewById(R.id.cb_option_ad)
        checkBoxUserData = findViewById(R.id.cb_option_user_data)
        checkBoxAd?.isChecked = AgreementPrefs.getBoolean(this@DMAOptionActivity, "SDK_DMA_OPTION", "ad_personalization", true)
        checkBoxUserData?.isChecked = AgreementPrefs.getBoolean(this@DMAOptionActivity, "SDK_DMA_OPTION", "user_data", true)
        findViewById<Button>(R.id.btn_continue)?.setOnClickListener{ view -> onContinueClick(view) }
    }

    private fun onContinueClick(view : View) {
        // A missing checkbox counts as no consent.
        val ad = checkBoxAd?.isChecked ?: false
        val userData = checkBoxUserData?.isChecked ?: false
        saveConsent(ad, userData)
        finish()
    }

    private fun saveConsent(ad : Boolean, userData : Boolean) {
        AdjustWrapper.getInstance().updateConsent(ad, userData)
        AppsFlyerWrapper.getInstance().updateConsent(this@DMAOptionActivity, ad, userData)

        AgreementPrefs.put(this@DMAOptionActivity, "SDK_DMA_OPTION", "ad_personalization", ad)
        AgreementPrefs.put(this@DMAOptionActivity, "SDK_DMA_OPTION", "user_data", userData)
        AgreementPrefs.put(this@DMAOptionActivity, "SDK_DMA_OPTION", "had_show", true)
    }

    override fun onBackPressed() {
        // Leaving with Back records a refusal of both options before the activity closes.
        saveConsent(false, false)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whichever path closed the screen.
        AdjustWrapper.getInstance().setAdjustId(SDKImpl.getInstance().context)
        ThirdPartySdkInit.initAdjust(this)
    }

    companion object {

        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, DMAOptionActivity::class.java)
            activity.startActivity(intent)
        }

    }
}
