/*
 * Drives an email login form built from views found under a parent view; any view missing from the
 * layout stays null and the behaviour tied to it is skipped. Construction attaches watchers that
 * toggle the clear and eye icons, strip certain characters from the password and rerun validation
 * on each edit. Callers register submit and send-code listeners, then read validEmail,
 * validPassword and validCode, which show a toast and return an empty string when InputValidator
 * rejects the input. After a code is requested, startCountDown locks the send button until the
 * timer ends or resetSendCodeButton runs.
 */
package app.login

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.misavo.game.R
import com.misavo.game.SDKImpl
import java.lang.ref.WeakReference
import prefs.InputValidator
import prefs.ToastHelper

/**
 * activity may be null. It is kept only through activityRef and handed to ToastHelper when a toast
 * is shown.
 */
class LoginFormBinder(private val activity: Activity?, parentView: View) {
    private val rootView: View = parentView
    private val activityRef: WeakReference<Activity> = WeakReference<Activity>(activity)
    private var submitListener: View.OnClickListener? = null
    private var sendCodeListener: View.OnClickListener? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * While this is true, text changes leave the eye icon's visibility alone, so only the clear
     * icon follows the password text.
     */
    private var passwordEnabled: Boolean = false

    /**
     * These lookups are initialised before the init block because they are declared above it.
     * Moving init higher would leave them null inside bindListeners.
     */
    private val emailLayout: LinearLayout? = rootView.findViewById(R.id.ll_email)
    private val codeLayout: LinearLayout? = rootView.findViewById(R.id.ll_code)
    private val passwordLayout: LinearLayout? = rootView.findViewById(R.id.ll_password)
    public val emailInput: EditText? = rootView.findViewById(R.id.et_email)
    private val passwordInput: EditText? = rootView.findViewById(R.id.et_password)
    private val codeInput: EditText? = rootView.findViewById(R.id.et_code)
    private val emailClearIcon: ImageView? = rootView.findViewById(R.id.iv_email_clear)
    private val passwordClearIcon: ImageView? = rootView.findViewById(R.id.iv_password_clear)
    private val passwordEyeIcon: ImageView? = rootView.findViewById(R.id.iv_password_eye)
    private val submitButton: Button? = rootView.findViewById(R.id.btn_submit)
    private val sendCodeButton: Button? = rootView.findViewById(R.id.btn_send_code)

    init {
        bindListeners()
    }

    private fun bindListeners() {
        // The length caps are 20 characters for the password and 50 for the email, applied
        // together with the custom character filter.
        passwordInput?.setFilters(arrayOf(InputFilters.charFilter(), InputFilter.LengthFilter(20)))
        emailInput?.setFilters(arrayOf(InputFilters.charFilter(), InputFilter.LengthFilter(50)))
        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The clear icon tracks whether the field holds any text, and validation reruns on
                // every edit.
                if ("" != emailInput?.text.toString()) {
                    emailClearIcon?.setVisibility(View.VISIBLE)
                } else {
                    emailClearIcon?.setVisibility(View.GONE)
                }
                isInputValid()
            }
        })

        emailInput?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        })
        emailClearIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                emailInput?.setText("")
            }
        })
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val length: Int = editable.length
                if (length > 0) {
                    // The index advances only when nothing was deleted, since a deletion shifts
                    // the next character into position i; for "a一b" it deletes at 1, then checks
                    // 'b' at 1. Removal covers chars from U+4E00 up to, but not including, U+A000.
                    // Editing the Editable here re-enters this watcher, which then finds nothing
                    // left to strip.
                    var i = 0
                    while (i < editable.length) {
                        val c: Char = editable.get(i)
                        if ('一' <= c && c < '\uA000') {
                            // 是汉字则去除
                            editable.delete(i, i + 1)
                        } else {
                            i++
                        }
                    }
                }

                if ("" != passwordInput?.text.toString()) {
                    if (!passwordEnabled) {
                        passwordEyeIcon?.setVisibility(View.VISIBLE)
                    }
                    passwordClearIcon?.setVisibility(View.VISIBLE)
                } else {
                    if (!passwordEnabled) {
                        passwordEyeIcon?.setVisibility(View.GONE)
                    }
                    passwordClearIcon?.setVisibility(View.GONE)
                }
                isInputValid()
            }
        })
        passwordEyeIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The check compares by reference against the singleton. Any other transformation,
                // including none, switches to plain text, and only the plain-text state switches
                // back to masked.
                if (passwordInput?.getTransformationMethod() !== HideReturnsTransformationMethod.getInstance()) {
                    // 明文显示
                    passwordInput?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    passwordInput?.getText()?.let {
                        passwordInput?.setSelection(
                            it.length
                        )
                    }
                    passwordEyeIcon?.setImageResource(R.drawable.hw_eye_open)
                } else {
                    passwordInput?.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    passwordInput?.getText()?.let {
                        passwordInput?.setSelection(
                            it.length
                        )
                    }
                    passwordEyeIcon?.setImageResource(R.drawable.hw_eye_close)
                }
            }
        })
        passwordClearIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                passwordInput?.setText("")
            }
        })
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                isInputValid()
            }
        })
        // The tap forwards to whatever listener is registered at that moment, so setSubmitListener
        // may be called after construction. No validation runs here.
        submitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (submitListener != null) {
                    submitListener!!.onClick(v)
                }
            }
        })
        sendCodeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When an email field exists, validEmail must pass first, and it toasts on
                // failure. Without an email field, the listener fires unconditionally.
                if (emailInput != null) {
                    if (InputValidator.isValidEmail(validEmail)) {
                        if (sendCodeListener != null) {
                            sendCodeListener!!.onClick(v)
                        }
                    }
                } else {
                    if (sendCodeListener != null) {
                        sendCodeListener!!.onClick(v)
                    }
                }
            }
        })
    }

    /**
     * Resolves text through the SDK context rather than the form's activity.
     */
    private fun resolveString(resId: Int): String {
        return SDKImpl.getInstance().getContext().getResources().getString(resId)
    }

    /**
     * Each check passes when its field is absent. The code check also passes when codeLayout is
     * GONE, so a hidden code row never blocks the result.
     */
    private fun isInputValid(): Boolean {
        val emailValid =
            (emailInput == null || InputValidator.isValidEmail(emailInput.getText().toString()))
        val passwordValid =
            (passwordInput == null || InputValidator.isValidPassword(passwordInput.getText().toString()))
        val codeValid =
            (codeInput == null || codeLayout?.visibility == View.GONE || InputValidator.isValidCode(
                codeInput.getText().toString()
            ))

        return (emailValid && passwordValid && codeValid)
    }

    val validCode: String
        get() {
            // Returns the code text only when it passes isValidCode. Otherwise an empty field gets
            // the empty-code toast, and any other failure, including a missing field, gets the
            // invalid-code toast; the getter then returns "".
            if (codeInput != null && InputValidator.isValidCode(codeInput.getText().toString())) {
                return codeInput.getText().toString()
            }
            // 验证码为空
            if (codeInput != null && codeInput.getText().toString().length == 0) {
                ToastHelper.showToast(
                    activityRef.get(),
                    resolveString(R.string.hw_error_code_empty
                    )
                )
            } else {
                ToastHelper.showToast(
                    activityRef.get(),
                    resolveString(R.string.hw_error_code_invalid
                    )
                )
            }
            return ""
        }

    val validPassword: String
        get() {
            // Reading this getter has a side effect: a failing value shows a toast. Callers must
            // treat "" as failure.
            val pwd = passwordInput?.getText().toString()
            if (!InputValidator.isValidPassword(pwd)) {
                ToastHelper.showToast(
                    activityRef.get(),
                    resolveString(R.string.hw_error_password_invalid
                    )
                )
                return ""
            }
            return pwd
        }

    val validEmail: String
        get() {
            // Follows the same pattern as validPassword. The send-code handler reads this getter,
            // so a bad address toasts before any code is requested.
            val account = emailInput?.getText().toString()
            if (!InputValidator.isValidEmail(account)) {
                ToastHelper.showToast(
                    activityRef.get(),
                    resolveString(R.string.hw_error_email_invalid
                    )
                )
                return ""
            }
            return account
        }

    /**
     * Cancelling drops the pending onFinish. The label and enabled state are then set directly,
     * restoring what onFinish would have set.
     */
    fun resetSendCodeButton() {
        // Cancel existing countdown if any
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        // Reset button state
        sendCodeButton?.text = resolveString(R.string.hw_msg_email_code)
        sendCodeButton?.isEnabled = true
    }

    /**
     * Setting empty text fires each field's watcher, which hides the clear icons and reruns
     * validation.
     */
    fun clearInputs() {
        passwordInput?.setText("")
        emailInput?.setText("")
        codeInput?.setText("")
    }

    fun startCountDown(seconds: Int) {
        sendCodeButton?.isEnabled = false
        // The total is seconds times 1000 ms, with 1000 ms ticks, so startCountDown(60) runs for
        // 60000 ms. Integer division truncates, so 42700 ms left shows "42s".
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sendCodeButton?.text = (millisUntilFinished / 1000).toString() + "s"
            }

            override fun onFinish() {
                sendCodeButton?.text = resolveString(R.string.hw_msg_email_code)
                sendCodeButton?.isEnabled = true
            }
        }
        // The timer is stored so that resetSendCodeButton can cancel it.
        countDownTimer!!.start()
    }

    fun setSubmitListener(listener: View.OnClickListener?) {
        this.submitListener = listener
    }

    fun setSendCodeListener(listener: View.OnClickListener?) {
        this.sendCodeListener = listener
    }
}
