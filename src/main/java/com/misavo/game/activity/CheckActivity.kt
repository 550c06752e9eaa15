package com.misavo.game.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.update.VersionTipsFragment
import com.misavo.game.R
import com.misavo.game.base.BaseActivity

/**
 * Version check screen: waits with the loading dialog until the new-version tips page is shown.
 */
class CheckActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        if (savedInstanceState == null) {
            showLoading("")
            supportFragmentManager.beginTransaction()
                .add(R.id.qg_main_content, VersionTipsFragment.newInstance())
                .commit()
        }
    }

    /** Called by the shown page once it is resumed, which ends the wait. */
    fun onFragmentResumed(fragment: Fragment) {
        dismissLoading()
    }
}
