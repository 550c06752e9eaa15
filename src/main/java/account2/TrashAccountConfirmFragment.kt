/*
 * Second step of account deletion. The yes button is enabled only while the typed text matches a
 * confirmation string. Tapping it shows loading and asks the presenter to delete the secondary or
 * the primary account, chosen by isSecondary. The presenter answers through onTrashSuccess or
 * onTrashFail. Both of those, like the no button, end with listener.onFinish, so the host learns
 * of every exit through that one callback.
 */
package account2

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import account.TrashAccountPresenter
import account.TrashAccountPresenter.TrashAccountView
import app.presenter.BaseMvpFragment
import com.misavo.game.R
import com.misavo.game.SDKImpl
import prefs.ToastHelper

class TrashAccountConfirmFragment(
    private val isSecondary: Boolean,
    private val listener: OnFinishListener,
) : BaseMvpFragment<TrashAccountView, TrashAccountPresenter>(), TrashAccountView {

    /**
     * Called on cancel, on success and on failure alike, so the host cannot tell the outcomes
     * apart through this callback.
     */
    interface OnFinishListener {
        fun onFinish()
    }

    companion object {}

    override val layoutId: Int get() {
        return R.layout.qg_fragment_trash_account_confirm
    }

    override fun initViews() {

    }

    override fun bindViews(view: View) {
        Log.d("QGTrashAccountConfirm", "initView")
        view.run {
            findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.apply {
                setOnClickListener {
                    // mPresenter is assigned in BaseMvpFragment.onCreateView, which has already
                    // run by the time this view exists to be clicked.
                    showLoading()
                    Log.d("QGTrashAccountConfirm", "请求cUserTrash接口")
                    if (isSecondary) {
                        mPresenter.requestTrashSecondary()
                    } else {
                        mPresenter.requestTrash()
                    }
                }
            }
            findViewById<Button>(R.id.hw_btn_destroy_account_mo)?.apply {
                setOnClickListener {
                    listener.onFinish()
                }
            }
            findViewById<EditText>(R.id.et_input)?.apply {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        s?.let {
                            // The comparison is exact and case sensitive against the string
                            // resource, so a trailing space or a different letter case keeps the
                            // button disabled; the button is looked up again on every edit.
                            if (s.toString() == getString(R.string.hw_account_trash_content_confirm_input)) {
                                view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.apply {
                                    isEnabled = true
                                }
                            } else {
                                view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.apply {
                                    isEnabled = false
                                }
                            }
                        } ?: view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.apply {
                            isEnabled = false
                        }
                    }
                })
            }
        }
    }

    override fun onTrashSuccess() {
        hideLoading()
        // If activity is null, both the toast and the logout are skipped, but onFinish below still
        // runs.
        activity?.run {
            ToastHelper.showToast(
                this, getString(
                    if (isSecondary) {
                        R.string.hw_account_trash_success_content_2
                    } else {
                        R.string.hw_account_trash_success_content_1
                    }
                )
            )
            SDKImpl.getInstance().logout(this)
        }
        listener.onFinish()
    }

    override fun onTrashFail(msg: String) {
        // The server message is only logged and is not shown to the user.
        Log.d("QGTrashAccountConfirm", "trashAccountFail $msg")
        hideLoading()
        listener.onFinish()
    }

    override fun createPresenter(): TrashAccountPresenter {
        return TrashAccountPresenter(this)
    }
}
