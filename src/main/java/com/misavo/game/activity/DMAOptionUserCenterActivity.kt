/*
 * Shows two consent checkboxes, for ad personalization and for user data, and fills them from the
 * "SDK_DMA_OPTION" agreement prefs. Pressing continue does three things before the screen closes:
 * it passes both choices to the Adjust and AppsFlyer wrappers, stores them back under the same
 * keys, and sets "had_show" to true.
 */
package com.misavo.game.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.misavo.game.R
import com.misavo.game.base.BaseActivity
import app.sdk.AdjustWrapper
import app.sdk.AppsFlyerWrapper
import prefs.AgreementPrefs

class DMAOptionUserCenterActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            val intent = Intent(act, DMAOptionUserCenterActivity::class.java)
            act.startActivity(intent)
        }
    }

    private var adBox: CheckBox? = null
    private var userDataBox: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_dma_option)
        initViews()
    }

    private fun initViews() {
        adBox = findViewById(R.id.cb_option_ad)
        userDataBox = findViewById(R.id.cb_option_user_data)

        // The default of true means a user with nothing stored sees both boxes already checked.
        adBox?.isChecked = AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true)

        userDataBox?.isChecked = AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "user_data", true)

        findViewById<Button>(R.id.btn_continue)?.setOnClickListener(::onContinueClicked)
    }

    private fun onContinueClicked(view : View) {
        // If a checkbox was not found in the layout, its consent is sent and saved as false.
        val isAdChecked = adBox?.isChecked ?: false
        val isUserDataChecked = userDataBox?.isChecked ?: false
        // Saving runs before finish, so the choices are pushed and stored even though the activity
        // closes right after.
        saveConsent(isAdChecked, isUserDataChecked)
        finish()
    }

    private fun saveConsent(ad: Boolean, userData: Boolean) {
        AdjustWrapper.getInstance().updateConsent(ad, userData)
        AppsFlyerWrapper.getInstance().updateConsent(this, ad, userData)
        AgreementPrefs.put(this, "SDK_DMA_OPTION", "ad_personalization", ad)
        AgreementPrefs.put(this, "SDK_DMA_OPTION", "user_data", userData)
        // "had_show" is written on every continue, whatever the two choices were.
        AgreementPrefs.put(this, "SDK_DMA_OPTION", "had_show", true)
    }

}
