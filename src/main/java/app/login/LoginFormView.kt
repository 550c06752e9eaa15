/*
 * Runs a login form's email and password fields inside a layout that is already inflated. The
 * constructor looks up each row, icon and hint view by id, attaches input filters, text watchers
 * and click handlers, and then fills the email field from saved accounts in AccountCache. While
 * the user types, the text watchers put hints back to a neutral state. Red error hints and row
 * backgrounds appear only when getEmail or getPassword runs validation, and each of these returns
 * an empty string on failure. A dropdown of saved emails is built in a PopupWindow each time it is
 * opened, and deleting an entry there also removes it from the cache.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import account3.AccountCache
import com.misavo.game.R
import prefs.InputValidator
import java.lang.ref.WeakReference

/**
 * 登录表单视图，封装邮箱、密码输入框的文本变化、验证、展隐密码以及邮箱历史下拉列表的逻辑。
 */

class LoginFormView(activity: Activity, parentView: View) {

    /**
     * Implemented by the host screen; called after every password edit, not only when the result
     * flips between true and false.
     */
    interface ValidityListener {
        fun onValidityChanged(isValid: Boolean)
    }

    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    /**
     * Null until the first dropdown opens; showAccountPopup replaces it with a new window each
     * time.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Saved addresses that passed isValidEmail, in cache order. The dropdown removes deleted
     * entries from this list, and its size limits the popup height.
     */
    private val accounts = ArrayList<String>()

    // 邮箱输入部分
    private var emailRow: LinearLayout? = null
    private var emailInput: EditText? = null
    private var emailClear: ImageView? = null
    private var emailAlert: ImageView? = null
    private var emailTips: TextView? = null

    // 密码输入部分
    private var passwordRow: LinearLayout? = null
    private var passwordInput: EditText? = null
    private var passwordTips: TextView? = null
    private var passwordAlert: ImageView? = null
    private var passwordClear: ImageView? = null
    private var passwordEye: ImageView? = null

    // 邮箱历史下拉更多按钮
    private var moreButton: FrameLayout? = null
    private var emailMore: ImageView? = null

    /**
     * Set by a screen that wants to hear whether the password is long enough; null hears nothing.
     */
    var listener: ValidityListener? = null

    init {
        // 绑定视图
        emailRow = parentView.findViewById(R.id.ll_email)
        emailInput = parentView.findViewById(R.id.et_email)
        emailClear = parentView.findViewById(R.id.iv_email_clear)
        emailAlert = parentView.findViewById(R.id.iv_email_alert)
        emailTips = parentView.findViewById(R.id.tv_tips_email)

        passwordRow = parentView.findViewById(R.id.ll_password)
        passwordInput = parentView.findViewById(R.id.et_password)
        passwordTips = parentView.findViewById(R.id.tv_tips_password)
        passwordAlert = parentView.findViewById(R.id.iv_password_alert)
        passwordClear = parentView.findViewById(R.id.iv_password_clear)
        passwordEye = parentView.findViewById(R.id.iv_password_eye)

        moreButton = parentView.findViewById(R.id.fl_email_more)
        emailMore = parentView.findViewById(R.id.iv_email_more)

        // 设置两个输入框获得焦点时关闭下拉弹窗
        val blurListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Focusing either field closes an open dropdown so it does not cover the field
                // being edited.
                if (popupWindow?.isShowing == true) popupWindow?.dismiss()
            }
        }
        emailInput?.onFocusChangeListener = blurListener
        passwordInput?.onFocusChangeListener = blurListener

        // 邮箱输入的过滤器和点击行为
        emailInput?.filters = arrayOf(InputFilters.charFilter(), InputFilter.LengthFilter(50))
        emailInput?.setOnClickListener {
            if (popupWindow?.isShowing == true) popupWindow?.dismiss()
        }
        emailClear?.setOnClickListener {
            emailInput?.setText("")
        }
        // Each email edit resets the alert icon and the hint text, which validateEmail may have
        // turned into an error. Non-empty text shows the clear button; empty text hides both the
        // clear button and the hint. The row background is not reset here, so an error background
        // stays until the next validation.
        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                emailAlert?.visibility = View.GONE
                emailTips?.visibility = View.VISIBLE
                emailTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                emailTips?.text = activity.resources.getString(R.string.hw_inputBox_email_hint)
                if ("" != s?.toString()) {
                    emailClear?.visibility = View.VISIBLE
                } else {
                    emailClear?.visibility = View.GONE
                    emailTips?.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 密码输入的过滤器和文本变化事件
        passwordInput?.filters = arrayOf(InputFilters.charFilter(), InputFilter.LengthFilter(20))
        // Works like the email watcher but also shows or hides the eye icon. It then reports
        // whether the text is at least 6 characters long. Typing the sixth character reports true,
        // and tapping clear calls setText(""), which runs this watcher and reports false.
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                passwordAlert?.visibility = View.GONE
                passwordTips?.visibility = View.VISIBLE
                passwordTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                passwordTips?.text = activity.resources.getString(R.string.hw_inputBox_password_hint)
                if ("" != s?.toString()) {
                    passwordClear?.visibility = View.VISIBLE
                    passwordEye?.visibility = View.VISIBLE
                } else {
                    passwordClear?.visibility = View.GONE
                    passwordEye?.visibility = View.GONE
                    passwordTips?.visibility = View.GONE
                }
                // 有效性回调：密码长度>=6
                listener?.onValidityChanged((s?.length ?: 0) >= 6)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        passwordClear?.setOnClickListener {
            passwordInput?.setText("")
        }
        // Compares identity with the shared HideReturns instance. Any other method, including the
        // one the layout starts with, counts as hidden, so the first tap shows the password.
        passwordEye?.setOnClickListener {
            if (passwordInput?.transformationMethod !== HideReturnsTransformationMethod.getInstance()) {
                showPassword()
            } else {
                hidePassword()
            }
        }

        // 邮箱历史下拉按钮行为
        moreButton?.setOnClickListener {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            } else {
                showAccountPopup()
            }
        }

        // 读取历史账号列表
        val local = AccountCache.getInstance().localToken
        // Only tokens that pass the email check are kept. If there is no token or no list, the
        // dropdown button stays hidden.
        local?.tokens?.let { list ->
            for (item in list) {
                if (InputValidator.Checks.isValidEmail(item)) {
                    accounts.add(item)
                }
            }
            // With two or more accounts, the dropdown button is shown and the first account fills
            // the field. With exactly one, it fills the field with no button. Any prefill calls
            // setText, which runs the email watcher, so the clear button's final visibility comes
            // from that watcher.
            if (accounts.size > 1) {
                moreButton?.visibility = View.VISIBLE
                moreButton?.isClickable = true
                moreButton?.isFocusable = true
                emailClear?.visibility = View.GONE
                emailInput?.setText(accounts[0])
            } else if (accounts.size == 1) {
                emailInput?.setText(accounts[0])
                moreButton?.visibility = View.GONE
            } else {
                moreButton?.visibility = View.GONE
            }
        } ?: run {
            moreButton?.visibility = View.GONE
        }
    }

    /** 弹出邮箱历史账号下拉列表 */
    private fun showAccountPopup() {
        // Does nothing if the activity is gone or the email field was not found.
        val act = activityRef.get() ?: return
        val input = emailInput ?: return

        // The keyboard is hidden first, so the list does not open over it.
        hideKeyboard(act)
        val popupView = createAccountDropdown(act, accounts, input)
        // The width is the row's width when the row exists. The height is field height × min(5,
        // number of accounts): a 48 px field with 3 accounts gives 144 px, and with 8 accounts
        // gives 240 px, with the rest reachable by scrolling.
        popupWindow = PopupWindow(
            popupView,
            emailRow?.width ?: input.width,
            input.height * 5.coerceAtMost(accounts.size)
        )
        // Tells the popup it does not need the soft keyboard.
        popupWindow?.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        popupWindow?.showAsDropDown(input)
    }

    /** 构建下拉账号列表视图 */
    private fun createAccountDropdown(activity: Activity, accounts: MutableList<String>, emailField: EditText): View {
        val listContainer = LinearLayout(activity)
        listContainer.setBackgroundColor(Color.TRANSPARENT)
        // Each entry takes the same width and height as the field, which is why the popup height
        // can be counted in field heights.
        val itemParams = LinearLayout.LayoutParams(
            emailRow?.width ?: emailField.width,
            emailField.height
        )
        for (info in accounts) {
            val item = activity.layoutInflater.inflate(R.layout.qg_view_login_item, null)
            val textView = item.findViewById<TextView>(R.id.qg_txt_login_item)
            textView.text = info
            // Choosing an entry closes the popup, restores the neutral hint when both hint views
            // exist, and writes the address into the field. Writing the address also runs the
            // email text watcher.
            textView.setOnClickListener {
                popupWindow?.dismiss()
                if (emailAlert != null && emailTips != null) {
                    emailAlert?.visibility = View.GONE
                    emailTips?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                    emailTips?.text = activity.resources.getString(R.string.hw_inputBox_email_hint)
                }
                emailField.setText(textView.text.toString())
            }
            // Deleting an entry clears the field if it shows that address, then removes the entry
            // from the container, from AccountCache and from the shared list. If nothing remains,
            // the arrow icon is hidden and the popup closed. Otherwise the popup shrinks to the
            // new count: 3 to 2 entries at 48 px gives 96 px.
            item.findViewById<ImageView>(R.id.qg_img_login_info_delete).setOnClickListener {
                val cache = AccountCache.getInstance()
                val deleted = textView.text.toString()
                if (emailField.text.toString() == deleted) {
                    emailField.setText("")
                }
                item.visibility = View.GONE
                listContainer.removeView(item)
                cache.removeAccount(deleted)
                accounts.remove(deleted)
                if (listContainer.childCount == 0) {
                    emailMore?.visibility = View.GONE
                    popupWindow?.dismiss()
                    accounts.clear()
                } else {
                    listContainer.invalidate()
                    popupWindow?.update(
                        emailRow?.width ?: emailField.width,
                        emailField.height * 5.coerceAtMost(accounts.size)
                    )
                }
            }
            listContainer.addView(item, itemParams)
        }
        val containerParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        listContainer.orientation = LinearLayout.VERTICAL
        listContainer.layoutParams = containerParams
        listContainer.setPadding(1, 1, 1, 1)
        listContainer.setBackgroundResource(R.drawable.qg_account_pop_bg)
        listContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        listContainer.dividerDrawable = activity.resources.getDrawable(R.drawable.qg_input_divider_s)
        listContainer.invalidate()
        // The ScrollView lets entries past the fifth be reached inside the capped popup height.
        val scrollView = ScrollView(activity)
        scrollView.addView(listContainer)
        return scrollView
    }

    /** 隐藏软键盘 */
    private fun hideKeyboard(activity: Activity) {
        // Uses the decor view's window token, so the keyboard closes no matter which field has
        // focus.
        val imm = activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /** 校验邮箱格式，显示错误提示 */
    private fun validateEmail(): Boolean {
        val email = emailInput?.text.toString()
        val isValid = InputValidator.Checks.isValidEmail(email)
        // On failure it shows the alert icon and an error-colored hint, using yellow if the
        // activity is gone. The message is "empty" for blank input and "invalid" otherwise, and
        // the row gets the error background. On success the hint's visibility is left as it was.
        if (!isValid) {
            emailAlert?.visibility = View.VISIBLE
            emailTips?.visibility = View.VISIBLE
            emailTips?.setTextColor(
                activityRef.get()?.resources?.getColor(R.color.hw_alert_content_textColor) ?: Color.YELLOW
            )
            if (TextUtils.isEmpty(email)) {
                emailTips?.setText(R.string.hw_error_email_empty)
            } else {
                emailTips?.setText(R.string.hw_error_email_invalid)
            }
            emailRow?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            emailAlert?.visibility = View.GONE
            emailTips?.setTextColor(
                activityRef.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: Color.WHITE
            )
            emailTips?.text = activityRef.get()?.resources?.getString(R.string.hw_inputBox_email_hint)
            emailRow?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return isValid
    }

    /** 校验密码格式，显示错误提示 */
    private fun validatePassword(): Boolean {
        val pwd = passwordInput?.text.toString()
        // The rule here comes from isValidPassword and is separate from the 6-character check
        // reported to the listener.
        val isValid = InputValidator.Checks.isValidPassword(pwd)
        if (!isValid) {
            passwordAlert?.visibility = View.VISIBLE
            passwordTips?.visibility = View.VISIBLE
            passwordTips?.setTextColor(
                activityRef.get()?.resources?.getColor(R.color.hw_alert_content_textColor) ?: Color.YELLOW
            )
            if (TextUtils.isEmpty(pwd)) {
                passwordTips?.setText(R.string.hw_error_password_empty)
            } else {
                passwordTips?.setText(R.string.hw_error_password_invalid)
            }
            passwordRow?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            passwordAlert?.visibility = View.GONE
            passwordTips?.setTextColor(
                activityRef.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor) ?: Color.WHITE
            )
            // Resetting to the hint here keeps the tip matching the neutral state the text watcher
            // would set.
            passwordTips?.setText(R.string.hw_inputBox_password_hint)
            passwordRow?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return isValid
    }

    /** 显示明文密码 */
    fun showPassword() {
        // Changing the transformation method can move the cursor, so the selection is set back to
        // the end of the text.
        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        passwordInput?.apply {
            val length = text?.length ?: 0
            setSelection(length)   // 光标移到末尾
        }
        passwordEye?.setImageResource(R.drawable.hw_eye_open)
    }

    /** 获取有效密码，若校验通过 */
    fun getPassword(): String {
        // An empty string means validation failed, which also covers a blank field; the error hint
        // stays on screen for the user.
        return if (validatePassword()) {
            passwordInput?.text.toString()
        } else {
            ""
        }
    }

    /** 隐藏密码（显示为圆点） */
    fun hidePassword() {
        // The opposite of showPassword: dots are restored, the cursor goes back to the end, and
        // the closed-eye icon is shown.
        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordInput?.apply {
            val length = text?.length ?: 0
            setSelection(length)
        }
        passwordEye?.setImageResource(R.drawable.hw_eye_close)
    }

    /** 获取有效邮箱，若校验通过 */
    fun getEmail(): String {
        // Returns an empty string when the address fails isValidEmail; validateEmail has already
        // shown the reason beside the field.
        return if (validateEmail()) {
            emailInput?.text.toString()
        } else {
            ""
        }
    }

    /** 关闭下拉弹窗 */
    fun dismissPopup() {
        // Does nothing before any dropdown has been opened.
        popupWindow?.dismiss()
    }
}
