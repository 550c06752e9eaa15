/*
 * Combines an email text field, its clear icon and its surrounding layout into one login input.
 * The constructor finds the three views, limits typing with a character filter and a 50-character
 * cap, and adds a text watcher. The watcher shows or hides the clear icon and sends a length-based
 * flag to an optional listener. Reading validEmail runs the full format check, which shows a toast
 * hint and sets the layout's normal or error background.
 */
package app.login

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.misavo.game.R
import java.lang.ref.WeakReference
import prefs.InputValidator
import prefs.ToastHelper

class EmailInputView(parentView: View, activity: Activity) {
    fun interface EmailValidityListener {
        fun onValidityChanged(valid: Boolean)
    }

    /**
     * Held weakly so this view does not keep the activity alive; once it is gone, the hint strings
     * resolve to null before reaching ToastHelper.
     */
    private val activityRef: WeakReference<Activity?>?
    private var emailField: EditText? = null
    private var clearButton: ImageView? = null
    private var emailLayout: LinearLayout? = null
    private var listener: EmailValidityListener? = null

    init {
        activityRef = WeakReference<Activity?>(activity)
        emailField = parentView.findViewById<EditText?>(R.id.et_email)
        emailLayout = parentView.findViewById<LinearLayout?>(R.id.ll_email)
        clearButton = parentView.findViewById<ImageView?>(R.id.iv_email_clear)
        emailField?.setFilters(arrayOf<InputFilter?>(InputFilters.charFilter(), InputFilter.LengthFilter(50)))
        clearButton?.setOnClickListener(View.OnClickListener { v: View? ->
            onClearClicked(
                this,
                v
            )
        })
        emailField?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if ("" == editable?.toString()) {
                    clearButton?.setVisibility(View.GONE)
                } else {
                    clearButton?.setVisibility(View.VISIBLE)
                }
                getListener()?.onValidityChanged((editable?.length ?: 0) >= 6)
            }
        })
    }

    private fun checkEmail(): Boolean {
        val email: String? = emailField?.getText().toString()
        val valid: Boolean = InputValidator.isValidEmail(email)
        if (!valid) {
            val activity: Activity? = this.activityRef?.get()
            val hint: String?
            if (TextUtils.isEmpty(email)) {
                hint = activity?.getString(R.string.hw_error_email_empty)
            } else {
                hint = activity?.getString(R.string.hw_error_email_invalid)
            }
            ToastHelper.showToast(activity, hint)
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return valid
    }

    /**
     * Returns "" rather than null when invalid, and each read repeats the toast and background
     * update.
     */
    val validEmail: String
        get() {
            if (this.checkEmail()) {
                return emailField?.getText().toString()
            } else {
                return ""
            }
        }

    fun getListener(): EmailValidityListener? {
        return listener
    }

    /**
     * Setting empty text triggers the watcher, which hides the clear icon and reports false to the
     * listener.
     */
    fun clearEmail() {
        emailField?.setText(""
        )
    }

    fun setListener(listener: EmailValidityListener?) {
        this.listener = listener
    }

    companion object {
        private fun onClearClicked(emailInput: EmailInputView, v: View?) {
            emailInput.emailField?.setText("")
        }
    }
}
