package com.misavo.game.dma

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import com.misavo.game.R
import com.misavo.game.base.BaseActivity
import com.misavo.game.firebase.HWFirebaseManager

/**
 * First consent screen. Accepting records DMA consent as granted, and pressing back records it as
 * denied. The config button opens DMAOptionUI2ConfigActivity for a detailed choice. Every path
 * finishes this activity.
 */
class DMAOptionUI2Activity : BaseActivity() {
    companion object Launcher {
        @JvmStatic
        fun launch(activity: Activity) {
            val intent = Intent(activity, DMAOptionUI2Activity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun initViews() {
        findViewById<Button>(R.id.btn_1)?.setOnClickListener { this.onAcceptClicked(it) }
        findViewById<Button>(R.id.btn_2)?.setOnClickListener { this.onConfigClicked(it) }

        // Tied to this activity's lifecycle. When BackPressHelper in BaseActivity does not consume
        // a press, the press reaches this callback, which denies consent instead of only closing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 阻止默认的返回行为
                Log.d("QGDMAUI2Act", "Back button pressed")
                val fb = HWFirebaseManager.getInstance()
                fb.setDMAConfig(false)
                finish()
            }
        })
    }

    private fun onConfigClicked(v: View) {
        // This screen closes right after launching the config screen, so going back from there
        // does not return here.
        DMAOptionUI2ConfigActivity.launch(this)
        finish()
    }

    private fun onAcceptClicked(v: View) {
        Log.d("QGDMAUI2Act", "Accept")
        val fb = HWFirebaseManager.getInstance()
        fb.setDMAConfig(true)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hw_dma_activity_option2)

        initViews()
    }
}
