package com.misavo.game.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import billing2.OrderStore
import com.misavo.game.SDKImpl
import com.misavo.game.base.BaseActivity

/**
 * Opened when Play Billing on the device does not support ProductDetails. The SKU-details
 * purchase flow is not carried, so the order ends as failed.
 */
class GoogleBillingV4Activity : BaseActivity() {

    companion object {
        private const val TAG = "QGPayBillingV4Act"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GoogleBillingV4Activity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.w(TAG, "ProductDetails not supported")
        val orderInfo = OrderStore.getInstance().orderInfo
        // Reported before finish(); with no pay callback set, the order ends without any report.
        // Both ids come from the current order in OrderStore.
        SDKImpl.getInstance().paySdkCallback?.onPayFailed(
            orderInfo.productOrderId,
            orderInfo.qkOrderNo,
            "google play billing not supported"
        )
        // No layout is set; the screen closes as soon as it has reported.
        finish()
    }
}
