/*
 * Runs VK ID sign-in as a short-lived activity. On creation it shows a loading state and starts
 * authorization at once, then finishes through finishWithOK, finishWithCancel or finishWithFail. A
 * successful login returns the VK user ID and access token as the uid and token extras. A
 * cancellation ends without extras, and any other failure passes its description to
 * finishWithFail.
 */
package com.misavo.game.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.misavo.game.R
import com.misavo.game.base.BaseActivity
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail

class VKLoginHelper : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showLoading("")
        authorize(this)
    }

    fun authorize(context: FragmentActivity) {
        VKID(context).authorize(context, object : VKID.AuthCallback {
            override fun onFail(fail: VKIDAuthFail) {
                if (fail is VKIDAuthFail.Canceled) {
                    // User canceled auth flow
                    Log.d("QGVKLogin", "cancel")
                    finishWithCancel()
                } else {
                    // Handle error
                    Log.w("QGVKLogin", "error ${fail.description}")
                    finishWithFail(fail.description)
                }
            }

            override fun onSuccess(accessToken: AccessToken) {
                val uid = accessToken.userID
                val token = accessToken.token
                // User successfully logged in
                Log.d("QGVKLogin", "onSuccess userid=${uid}")
                finishWithOK(Intent().apply {
                    putExtra("uid", uid)
                    putExtra("token", token)
                })
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Launched with startActivityForResult, so the outcome comes back to the calling
            // activity's onActivityResult under this request code.
            activity.startActivityForResult(Intent(activity, VKLoginHelper::class.java), 2023_12_11)
        }
    }
}
