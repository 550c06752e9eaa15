/*
 * Asks for an email address and, on submit, passes it to the host's AuthCallback to send a
 * verification code. EmailInputView checks the field and reports validity to SendCodeCallback,
 * which enables or disables the submit button. Exit and the back key both call the host's back().
 * The email field is emptied on every onStart.
 */
package app.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.EmailInputView
import app.usercenter.AuthCallback
import com.misavo.game.R
import com.misavo.game.base.EventBusFragment
import java.lang.ref.WeakReference

class ResetPasswordCodeFragment : EventBusFragment() {

  /**
   * Set in onAttach only when the host implements AuthCallback. While it is unset, submit and back
   * do nothing beyond returning.
   */
  private var listener: WeakReference<AuthCallback?>? = null

  private var emailInput: EmailInputView? = null

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val parentView = inflater.inflate(
      R.layout.hw_fragment_resetpassword_sendcode,
      container, false
    )
    initViews(parentView)
    return parentView
  }

  private fun initViews(parentView: View) {
    val tvSubmit = parentView.findViewById<TextView?>(R.id.tv_submit)

    emailInput = EmailInputView(parentView, requireActivity())
    val callback = SendCodeCallback(tvSubmit)
    emailInput!!.setListener(callback)


    //返回界面
    val ibExit = parentView.findViewById<View?>(R.id.ib_exit)
    ibExit?.setOnClickListener {
      onExitClick(it)
    }

    tvSubmit?.setOnClickListener {
      onSubmitClick(it)
    }
  }


  private fun onExitClick(v: View) {
    listener?.get()?.back()
  }

  private class SendCodeCallback(private val tvSubmit: TextView?) :
    EmailInputView.EmailValidityListener {
    /**
     * Each validity change flips the submit button, so an invalid address leaves it disabled.
     */
    override fun onValidityChanged(valid: Boolean) {
      if (tvSubmit != null) {
        tvSubmit.setEnabled(valid)
      }
    }
  }

  private fun onSubmitClick(v: View) {
    val validEmail = emailInput!!.validEmail
    // An empty validEmail sends nothing.
    if ("" == validEmail) {
      return
    }
    listener?.get()?.sendVerifyCode(validEmail, 4)
  }


  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is AuthCallback) {
      listener = WeakReference<AuthCallback?>(context)
    }
  }

  override fun onBackPressed(): Boolean {
    listener?.get()?.back()
    return true
  }


  /**
   * Runs on every start, including returns from the background, so a previously typed address is
   * not kept.
   */
  override fun onStart() {
    super.onStart()
    emailInput?.clearEmail()
  }
}
