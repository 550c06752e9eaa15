/*
 * Detailed consent screen. Two tabs switch fragment_container between an OptionFragment of
 * categories and one of services. Two buttons set the shared consent value to 0 or 1 and refresh
 * every listed fragment, and save hands the choice to HWFirebaseManager. onCreate loads consent
 * from the saved "firebase" option under "SDK_DMA_OPTION" (default 1) before initViews builds the
 * fragments. Back records consent as denied, and the agreement and privacy links open
 * HWWebViewActivity.
 */
package com.misavo.game.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.misavo.game.R
import com.misavo.game.activity.HWWebViewActivity
import com.misavo.game.base.BaseActivity
import com.misavo.game.firebase.HWFirebaseManager
import items.DataItem
import app.manager.DataManager
import prefs.AgreementPrefs
import app.usercenter.ApiClient

class DMAOptionUI2ConfigActivity : BaseActivity() {
    companion object Launcher {
        /**
         * Held in the companion, so every instance shares one value: 1 means consent and 0 means
         * none. onCreate overwrites it from preferences.
         */
        var consent: Int = 1

        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, DMAOptionUI2ConfigActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Both fragments are created once in initViews and kept here, so tab switches reuse them
     * instead of adding new ones.
     */
    private var servicesFragment: OptionFragment? = null
    private var categoriesFragment: OptionFragment? = null

    private var servicesTab: TextView? = null
    private var categoriesTab: TextView? = null

    private fun initViews() {
        findViewById<TextView>(R.id.tv_privacy)?.setOnClickListener { onPrivacyClicked(it) }
        findViewById<TextView>(R.id.tv_agreement)?.setOnClickListener { onAgreementClicked(it) }


        val categoriesData = arrayListOf<DataItem?>(
            DataItem(
                1,
                "Measurement",
                "These technologies are used to measure performance on both product and marketing, to provide a better service",
                "1. Firebase"
            )
        )

        val servicesData = arrayListOf<DataItem?>(
            DataItem(1, "Firebase", "Measurement")
        )

        this.categoriesFragment = OptionFragment.newInstance(categoriesData)
        this.servicesFragment = OptionFragment.newInstance(servicesData)

        this.categoriesTab = findViewById<TextView>(R.id.tv_catagories)
        this.servicesTab = findViewById<TextView>(R.id.tv_services)

        // The selected tab takes the title color and the other tab white. The screen opens on
        // categories.
        this.categoriesTab?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        this.servicesTab?.setTextColor(resources.getColor(R.color.hw_white))

        this.categoriesTab?.setOnClickListener { onCategoriesClicked(it) }
        this.servicesTab?.setOnClickListener { onServicesClicked(it) }

        findViewById<Button>(R.id.btn_1)?.setOnClickListener { onConsentOff(it) }
        findViewById<Button>(R.id.btn_2)?.setOnClickListener { onConsentOn(it) }

        findViewById<Button>(R.id.btn_3)?.setOnClickListener { onSaveClicked(it) }

        this.categoriesFragment?.let { showFragment(it) }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 阻止默认的返回行为
                Log.d("QGDMAUI2ConfigAct", "Back button pressed")
                val fb = HWFirebaseManager.getInstance()
                fb.setDMAConfig(false)
                finish()
            }
        })
    }

    private fun onCategoriesClicked(v: View) {
        this.categoriesTab?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        this.servicesTab?.setTextColor(resources.getColor(R.color.hw_white))

        this.categoriesFragment?.let { showFragment(it) }
    }

    private fun onServicesClicked(v: View) {
        this.servicesTab?.setTextColor(resources.getColor(R.color.sdk_dma_option_title))
        this.categoriesTab?.setTextColor(resources.getColor(R.color.hw_white))

        this.servicesFragment?.let { showFragment(it) }
    }

    private fun onConsentOn(v: View) {
        // Changes only the in-memory value, and nothing is sent until save. Every OptionFragment
        // the fragment manager holds then redraws its list through refreshOptions.
        consent = 1

        // 遍历所有的 Fragment
        val fragments = supportFragmentManager.getFragments()
        for (fragment in fragments) {
            if (fragment is OptionFragment) {
                fragment.refreshOptions()
            }
        }
    }

    private fun onConsentOff(v: View) {
        consent = 0

        // 遍历所有的 Fragment
        val fragments = supportFragmentManager.getFragments()
        for (fragment in fragments) {
            if (fragment is OptionFragment) {
                fragment.refreshOptions()
            }
        }
    }

    private fun onSaveClicked(v: View) {
        Log.d("QGDMAUI2ConfigAct", "Accept")
        val fb = HWFirebaseManager.getInstance()
        // Any value other than 1 is sent as false, e.g. consent 0 from the off button.
        fb.setDMAConfig(consent == 1)
        finish()
    }

    private fun onAgreementClicked(v: View) {
        // A value starting with "http" (https included) is opened as a URL. Anything else is
        // handed over as content to display.
        val isAgreementUrl = DataManager.serviceAgreementUrl.startsWith("http")
        val url = DataManager.serviceAgreementUrl
        if (isAgreementUrl)
            HWWebViewActivity.openUrl(this, "", url)
        else
            HWWebViewActivity.openContent(this, "", url)
    }

    private fun onPrivacyClicked(v: View) {
        // Same rule as the agreement link.
        val isPolicyUrl = DataManager.privacyPolicyUrl.startsWith("http")
        val url = DataManager.privacyPolicyUrl
        if (isPolicyUrl)
            HWWebViewActivity.openUrl(this, "", url)
        else
            HWWebViewActivity.openContent(this, "", url)
    }

    /**
     * commit is asynchronous. On a tab's first show the target has no view or adapter yet, so the
     * refreshOptions call after it does nothing, and the list fills when onCreateView runs.
     */
    private fun showFragment(target: OptionFragment) {
        val transaction = supportFragmentManager.beginTransaction()

        // 隐藏所有当前显示的 Fragment
        val fragments = supportFragmentManager.getFragments()
        // Hides every fragment the manager holds, the target included. The later add or show in
        // the same transaction leaves only the target visible.
        for (fragment in fragments) {
            transaction.hide(fragment)
        }

        // 检查目标 Fragment 是否已经添加到事务中
        if (!target.isAdded) {
            // 如果 Fragment 未添加，则添加它
            transaction.add(R.id.fragment_container, target)
        } else {
            // 如果 Fragment 已添加，则显示它
            transaction.show(target)
        }

        // 提交事务
        transaction.commit()
        // 刷新 Fragment
        target.refreshOptions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hw_dma_activity_option2_config)

        // Read before initViews, so the screen starts from the stored choice. A save without
        // touching the buttons resends that choice.
        consent = AgreementPrefs.getOption(this, "SDK_DMA_OPTION", "firebase", 1)

        initViews()

        ApiClient.requestConfig()
    }
}
