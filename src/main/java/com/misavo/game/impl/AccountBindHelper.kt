/*
 * Starts or reports an account bind for the current user, keyed by login type. bindIfNeeded looks
 * up whether that type is already bound in DataManager.userBindInfo and passes the result to
 * bindAccount. bindAccount handles type "13" itself and hands every other type, with its flag
 * unchanged, to LoginFragmentFactory. For "13", an unbound account opens BindEmailActivity for a
 * result, and a bound one reports the stored bind info straight to the registered user-bind
 * callback.
 */
package com.misavo.game.impl

import android.app.Activity
import android.content.Intent
import app.manager.CallbackRegistry
import app.manager.DataManager
import app.usercenter.LoginFragmentFactory
import com.misavo.game.SDKImpl
import com.misavo.game.activity.BindEmailActivity
import com.misavo.game.bean.QGUserBindInfo

internal object AccountBindHelper {
    /**
     * isBound decides between starting a bind and reporting the existing one, but only the "13"
     * branch acts on it here.
     */
    fun bindAccount(activity: Activity, isBound: Boolean, loginOpenType: String) {
        if ("13" == loginOpenType) {
            if (!isBound) {
                // The result comes back to this activity's onActivityResult with request code 507.
                activity.startActivityForResult(
                    Intent(activity, BindEmailActivity::class.java),
                    507
                )
            } else {
                // Reports true as the bound state, together with the current uid and the stored
                // bind info.
                val uid = SDKImpl.getInstance().userData.uid
                val bindInfo: QGUserBindInfo = DataManager.userBindInfo
                CallbackRegistry.getUserBindCallback().onBindInfoChanged(uid, true, bindInfo)
            }
        } else {
            LoginFragmentFactory.bindAccount(activity, isBound, loginOpenType)
        }
    }

    fun bindIfNeeded(loginOpenType: String) {
        val bindInfo: QGUserBindInfo = DataManager.userBindInfo
        // Any type not listed returns at once, so nothing is bound or reported for it; for example
        // "7" falls to else and bindAccount is never called.
        val isBound: Boolean = when (loginOpenType) {
            "6" -> bindInfo.isBindFacebook
            "8" -> bindInfo.isBindGoogle
            "9" -> bindInfo.isBindNaver
            "10" -> bindInfo.isBindTwitter
            "11" -> bindInfo.isBindLine
            "13" -> bindInfo.isBindEmail
            "14" -> bindInfo.isBindVk
            "16" -> bindInfo.isBindApple
            "21" -> bindInfo.isBindTapTap
            "27" -> bindInfo.isBindTikTok
            "17" -> bindInfo.isBindPlay
            else -> return
        }
        val activity = SDKImpl.getInstance().activity
        bindAccount(activity, isBound, loginOpenType)
    }
}
