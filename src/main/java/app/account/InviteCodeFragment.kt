/*
 * Collects an invite code from the user, hands it to the hosting activity, and later shows the
 * server's answer as a toast. The host is stored in onAttach only if it implements
 * InviteCodeListener, and submit, exit and back all go through it. With any other host these
 * actions do nothing. A text watcher keeps the clear and submit buttons in step with the field.
 * The result arrives as an EventBus message on the main thread.
 */
package app.account

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.login.InputFilters
import app.usercenter.InviteCodeListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.misavo.game.R
import com.misavo.game.base.EventBusFragment
import model.EventMessage
import prefs.ToastHelper
import java.lang.ref.WeakReference

class InviteCodeFragment : EventBusFragment() {

  private var codeInput: EditText? = null
  /**
   * Held weakly so the fragment does not keep the host activity alive. It stays null when the host
   * is not an InviteCodeListener, which turns each listener call into a no-op.
   */
  private var listener: WeakReference<InviteCodeListener?>? = null
  private var clearButton: ImageView? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is InviteCodeListener) {
      listener = WeakReference<InviteCodeListener?>(context)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val parentView = inflater.inflate(R.layout.hw_fragment_invite_code, container, false)
    initViews(parentView)
    return parentView
  }

  private fun initViews(parentView: View) {
    codeInput = parentView.findViewById<EditText?>(R.id.et_code)
    clearButton = parentView.findViewById<ImageView?>(R.id.iv_clear)
    val tvSubmit = parentView.findViewById<TextView?>(R.id.tv_submit)
    val ibExit = parentView.findViewById<View?>(R.id.ib_exit)
    ibExit?.setOnClickListener {
      onBackClick(it)
    }
    tvSubmit?.setOnClickListener {
      onSubmitClick(it)
    }
    // Filters run in array order: charFilter first, then a 50-character cap, so longer pasted text
    // is cut to 50.
    codeInput?.setFilters(
      arrayOf<InputFilter>(
        InputFilters.charFilter(),
        InputFilter.LengthFilter(50)
      )
    )
    clearButton?.setOnClickListener { v: View? -> onClearClick(v) }
    codeInput?.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        // The clear button is visible whenever the field holds any text, for example after typing
        // "a", and is hidden once the field is emptied.
        if ("" != s?.toString()) {
          clearButton?.visibility = View.VISIBLE
        } else {
          clearButton?.visibility = View.GONE
        }
        // 至少输入 4 位才可提交
        if ((s?.length ?: 0) >= 4) {
          // Submit is enabled from the fourth character on: "abc" leaves it disabled, while "abcd"
          // enables it.
          tvSubmit?.setEnabled(true)
        } else {
          tvSubmit?.setEnabled(false)
        }
      }
    })
  }

  private fun onClearClick(v: View?) {
    codeInput?.setText("")
  }

  private fun onSubmitClick(v: View) {
    val s = codeInput?.text.toString()
    // An empty field sends nothing to the host.
    if (TextUtils.isEmpty(s)) {
      return
    }
    listener?.get()?.submitCode(s)
  }

  private fun onBackClick(v: View) {
    // Exit shares the back path with onBackPressed, which asks the host to go back.
    onBackPressed()
  }

  /**
   * Returns true to mark the back press as handled and leaves navigation to the host's back(). It
   * returns true even when no listener is attached.
   */
  override fun onBackPressed(): Boolean {
    listener?.get()?.back()
    return true
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: EventMessage?) {
    if (event == null) {
      return
    }
    // Only the invite-code activation event is handled. On failure, event.data is used as the
    // toast text.
    if ("action.active_invite_code" == event.name) {
      if (event.success) {
        ToastHelper.showToast(requireActivity(), R.string.qg_str_success)
      } else {
        ToastHelper.showToast(requireActivity(), event.data)
      }
    }
  }
}
