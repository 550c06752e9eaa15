/*
 * Runs the code-and-new-password step of a password reset for the account passed to setAccount.
 * The host activity is kept as a weak AuthCallback in onAttach; if it does not implement that
 * interface, every request is silently dropped. Submit sends account, code and password, and
 * resend asks for a new code. A 60-second CountDownTimer locks the resend button; it starts when
 * the view is built and again after each resend. Back, stop and destroy cancel it, and stop also
 * resets the button.
 */
package app.account

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.LoginInputPanel
import app.usercenter.AuthCallback
import com.misavo.game.R
import com.misavo.game.base.EventBusFragment
import java.lang.ref.WeakReference

class ResetPasswordFragment : EventBusFragment() {

    private var listenerRef: WeakReference<AuthCallback>? = null
    private var formHelper: LoginInputPanel? = null
    private var resendView: TextView? = null
    private var timer: CountDownTimer? = null

    /**
     * Stays the empty string unless setAccount is called, and it is the value passed to both
     * resetPassword and sendVerifyCode.
     */
    private var account = "";

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hw_fragment_resetpassword_reset, container, false)
        initViews(view)
        return view
    }

    
    fun setAccount(account: String) {
        this.account = account
    }

    private fun initViews(rootView: View) {
        val submitView = rootView.findViewById<TextView>(R.id.tv_submit)
        resendView = rootView.findViewById<TextView>(R.id.tv_code_resend)
        formHelper = LoginInputPanel(requireActivity(), rootView)

        // The exit button reuses onBackPressed, which notifies the listener of the close and cancels
        // the countdown.
        rootView.findViewById<View?>(R.id.ib_exit)?.setOnClickListener { v: View? -> this.onBackPressed() }

        // If either field is blank, nothing is sent and nothing is shown.
        submitView?.setOnClickListener { _ ->
            val code = formHelper?.getCode()?:""
            val pwd = formHelper?.getPassword()?:""
            if (code == "" || pwd == "") {
                return@setOnClickListener
            }
            listenerRef?.get()?.resetPassword(account, code, pwd)
        }
        // Asks for a new code, then restarts the lockout on the resend button.
        resendView?.setOnClickListener {
            listenerRef?.get()?.sendVerifyCode(account, 4)
            startCountdown()
        }
        startCountdown()
    }

    override fun onBackPressed(): Boolean {
        listenerRef?.get()?.onResetPasswordClose()
        timer?.cancel()
        return true
    }

    /**
     * Clears both fields each time the fragment starts, so typed values do not survive a stop and
     * start.
     */
    override fun onStart() {
        super.onStart()
        formHelper?.clearInputs()
    }

    /**
     * A cancelled timer never reaches onFinish, so the resend button is restored here to be usable
     * on return.
     */
    override fun onStop() {
        super.onStop()
        timer?.cancel()
        resendView?.text = getString(R.string.hw_inputBox_resendCode)
        resendView?.isClickable = true
        resendView?.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    /**
     * A weak reference, so this fragment does not keep the activity alive.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AuthCallback) {
            listenerRef = WeakReference(context)
        }
    }

    /**
     * The background turns grey at once, but the button is made unclickable only on the first
     * tick. The label uses integer seconds, so 59,500 ms remaining shows as "59s".
     */
    private fun startCountdown() {
        resendView?.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable)
        val countDownMillis = 60000L
        val interval = 1000L
        timer = object : CountDownTimer(countDownMillis, interval) {
            override fun onTick(l: Long) {
                resendView?.isClickable = false
                resendView?.text = (l / 1000).toString() + "s"
            }

            override fun onFinish() {
                resendView?.text = getString(R.string.hw_inputBox_resendCode)
                resendView?.isClickable = true
                resendView?.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
            }
        }
        (timer as CountDownTimer).start()
    }

}
