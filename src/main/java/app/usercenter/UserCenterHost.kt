/*
 * Static entry points for the user-center menu and pages, each taking the host and an activity.
 * showUserCenterMenu installs a listener that maps menu ids 1 to 4 to actions and then shows the
 * menu. The two open methods refuse to run until data is ready. startBindHelp launches the bind or
 * unbind screen for a result.
 */
package app.usercenter

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import org.greenrobot.eventbus.EventBus
import app.login.LogoutDialog
import app.manager.AppConfig
import app.manager.CallbackRegistry
import app.manager.DataManager
import app.manager.MenuClickListener
import app.manager.MenuRegistry
import com.misavo.game.QuickGameManager
import com.misavo.game.SDKImpl
import com.misavo.game.activity.HWWebViewActivity
import com.misavo.game.activity.ThirdBindHelpActivity
import com.misavo.game.user.activity.UserCenterActivity

interface UserCenterHost {

    object UserCenterActions {

        @JvmStatic
        fun showUserCenterMenu(host: UserCenterHost, activity: Activity) {
            // Returns before registering the listener or showing anything when the user center is
            // disabled in config.
            if (!AppConfig.isUserCenterEnabled) return
            MenuRegistry.setClickListener(object : MenuClickListener {
                override fun onMenuItemClick(view: View, menuId: Short) {
                    // Ids outside 1 to 4 fall through with no action.
                    when (menuId) {
                        1.toShort() -> {
                            QuickGameManager.getInstance().enterUserCenter(SDKImpl.getInstance().getActivity())
                        }
                        2.toShort() -> {
                            HWWebViewActivity.openUrl(SDKImpl.getInstance().getActivity(), "", SDKImpl.webUrl)
                        }
                        3.toShort() -> {
                            CallbackRegistry.getCustomerServiceCallback().onCustomerServiceClicked()
                        }
                        4.toShort() -> {
                            // A guest gets the dialog instead of a direct logout only when the
                            // product config enables it; the return skips the plain logout below.
                            if (DataManager.userData != null && DataManager.userData!!.isGuest && DataManager.initData.productConfig.guestShowBind) {
                                LogoutDialog(SDKImpl.getInstance().getActivity(), true, BindDialogCallback()).show()
                                return
                            }
                            SDKImpl.getInstance().logout(SDKImpl.getInstance().getActivity())
                        }
                    }
                }
            })
            MenuRegistry.show(activity)
        }

        @JvmStatic
        fun openUserCenterWithOverlay(host: UserCenterHost, activity: Activity?) {
            // A null activity or unfinished init only logs a warning and returns.
            if (activity == null || !DataManager.isReady) {
                Log.w("QGError", "call userCenter fail: init not success")
                return
            }
            UserCenterActivity.Companion.start(activity)
            SDKImpl.getInstance().onUserCenterShown(activity)
        }

        @JvmStatic
        fun openUserCenterPage(host: UserCenterHost, activity: Activity?) {
            if (activity == null || !DataManager.isReady) {
                Log.w("QGError", "call userCenter fail: init not success")
                return
            }
            // Unlike the overlay path, this starts no activity; it only posts an event to EventBus
            // subscribers.
            EventBus.getDefault().post(UserCenterActivity.OpenUserCenterEvent())
        }

        @JvmStatic
        fun startBindHelp(host: UserCenterHost, activity: Activity, unbind: Boolean, loginOpenType: String) {
            // Clears the logged-in flag before launching, so it stays false until other code sets
            // it again.
            DataManager.isLoggedIn = false
            val intent = Intent(activity, ThirdBindHelpActivity::class.java)
            intent.putExtra("type", if (unbind) "unbind" else "bind")
            intent.putExtra("openType", loginOpenType)
            // The result returns to the activity's onActivityResult with request code 507.
            activity.startActivityForResult(intent, 507)
        }

        private class BindDialogCallback : LogoutDialog.LogoutListener {
            /**
             * Only the left button acts, by logging out; the other two do nothing.
             */
            override fun onLeftClick() {
                SDKImpl.getInstance().logout(SDKImpl.getInstance().getActivity())
            }

            override fun onRightClick() {}

            override fun onExitClick() {}
        }
    }
}
