/*
 * Base activity for the screens here. On creation it runs the clause check and subscribes to the
 * default EventBus, and it unsubscribes on destroy. It finishes itself when an "action.logout"
 * event arrives. It sends back presses to BackPressHelper first, offers finish helpers that set a
 * result code before closing, and keeps one loading dialog behind a weak reference, which
 * showLoading creates and shows and the dismiss methods close.
 */
package com.misavo.game.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.bindemail.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import model.EventMessage
import prefs.ClauseHelper
import prefs.ToastHelper
import java.lang.ref.WeakReference

@SuppressLint("Registered")
abstract class BaseActivity : FragmentActivity() {
    private val TAG = "QGBaseAct"
    private var waitingDialogRef: WeakReference<LoadingDialog?>? = null
    /**
     * Custom result code for failure: -100 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
     * callers can tell the three apart.
     */
    val RESULT_FAILED: Int = -100

    protected open fun showToast(id: Int) {
        showToast(getString(id))
    }

    protected open fun showToast(content: String?) {
        ToastHelper.showToast(this, content)
    }

    protected open fun showLongToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ClauseHelper.checkClause(this)
        EventBus.getDefault().register(this)
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // The isRegistered guard keeps unregister from running when the activity is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: EventMessage) {
        val action = event.name
        if (action == "action.logout") {
            finish()
        }
    }


    override fun onBackPressed() {
        // BackPressHelper gets the first chance. A true return consumes the press and skips the
        // default handling, including any registered OnBackPressedCallback.
        if (BackPressHelper.handleBackPressed(this)) {
            return
        }
        super.onBackPressed()
    }

    open fun finishWithFail() {
        setResult(RESULT_FAILED)
        finish()
    }

    /**
     * The error text goes back in the result Intent under the "error" extra, together with
     * RESULT_FAILED.
     */
    open fun finishWithFail(error: String?) {
        val result = Intent()
        result.putExtra("error", error)
        setResult(RESULT_FAILED, result)
        finish()
    }

    open fun finishWithCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    open fun finishWithOK() {
        setResult(RESULT_OK)
        finish()
    }

    open fun finishWithOK(data: Intent?) {
        setResult(RESULT_OK, data)
        finish()
    }

    fun showLoading(message: String?) {
        try {
            // A new dialog is made when none was created yet or the earlier one was
            // garbage-collected, since only a weak reference holds it.
            if (this.waitingDialogRef?.get() == null) {     //首次进入
                waitingDialogRef = WeakReference<LoadingDialog?>(LoadingDialog.newInstance())
            }
            val loadingDialog = waitingDialogRef?.get()
            val dialog = loadingDialog?.dialog
            // Skips show when the dialog is already on screen, so repeated calls do not stack
            // dialogs. The message is passed as the second argument of show.
            if (dialog == null || !dialog.isShowing) {
                this.waitingDialogRef?.get()?.show(supportFragmentManager, message)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "showLoading " + e.message)
        }
    }

    fun dismissLoading() {
        try {
            val nowDialog = waitingDialogRef?.get()
            if (nowDialog != null) {
                val dialog = nowDialog.dialog
                // A null dialog may still be waiting for its show transaction; dismissing it then
                // cancels that show. Allows state loss so dismissing after onSaveInstanceState
                // does not throw.
                if (dialog == null || dialog.isShowing) {
                    nowDialog.dismissAllowingStateLoss()
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "dismissLoading " + e.message)
        }
    }

    /**
     * Runs the same checks and the same immediate dismissal as dismissLoading.
     */
    fun dismissLoadingDelayed() {
        try {
            val nowDialog = waitingDialogRef?.get()
            if (nowDialog != null) {
                val dialog = nowDialog.dialog
                if (dialog == null || dialog.isShowing) {
                    nowDialog.dismissAllowingStateLoss()
                }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "dismissLoading " + e.message)
        }
    }
}
