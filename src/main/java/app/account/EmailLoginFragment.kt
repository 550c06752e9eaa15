/*
 * Builds the email-and-password login screen and sends each user action to valueListener from the
 * base class. onCreateView runs initViews, then bindListeners, then setupAgreement; the later two
 * use the views that initViews stores in fields. The forgot, register, login and guest actions all
 * go through checkAgreement first, which shows a toast and blocks the action while the agreement
 * box is unchecked. After a login request the button stays unclickable until an EventBus message
 * named "action.login_failed" arrives on the main thread.
 */
package app.account

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import accountlog.Analytics
import model.EventMessage
import app.login.LoginFormView
import app.manager.AppConfig
import prefs.AgreementPrefs
import prefs.ClauseHelper
import prefs.ToastHelper
import app.usercenter.ApiClient
import app.usercenter.LoginBaseFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.misavo.game.R
import com.misavo.game.SDKImpl
import com.misavo.game.base.ThrottledClickListener
import com.misavo.game.http.bean.InitData

/**
 * 邮箱+密码登录。
 */
class EmailLoginFragment : LoginBaseFragment(), View.OnClickListener {
    private var loginFormView: LoginFormView? = null

    private var logoView: ImageView? = null
    private var titleView: TextView? = null

    private var regist: TextView? = null
    private var forgot: TextView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView")
        val root = inflater.inflate(R.layout.hw_fragment_email_login, container, false)

        initViews(root)
        bindListeners()
        setupAgreement()

        return root
    }

    /**
     * Stores every view that bindListeners, setupAgreement and checkAgreement read later,
     * including the base-class fields loginBtn, clauseTextView, agreeCheckBox and agreementLayout.
     */
    private fun initViews(rootView: View) {

        val activity: FragmentActivity = requireActivity()
        loginFormView = LoginFormView(activity, rootView)
        logoView = rootView.findViewById<ImageView>(R.id.iv_login_logo)
        titleView = rootView.findViewById<TextView>(R.id.tv_title)
        forgot = rootView.findViewById<TextView>(R.id.tv_forgot)
        regist = rootView.findViewById<TextView>(R.id.tv_register)
        loginBtn = rootView.findViewById<TextView>(R.id.btn_login)
        emailPasswordLayout = rootView.findViewById<LinearLayout>(R.id.email_password_layout)
        forgotRegisterLayout = rootView.findViewById<LinearLayout>(R.id.ll_forgot_regist)
        clauseTextView = rootView.findViewById<TextView>(R.id.tv_clause_content)
        agreeCheckBox = rootView.findViewById<CheckBox>(R.id.cb_agree)
        agreementLayout = rootView.findViewById<LinearLayout>(R.id.ll_agreement)

        rootView.findViewById<View?>(R.id.ib_exit)?.setOnClickListener { v: View? -> goBack() }
        rootView.findViewById<View?>(R.id.ll_guest_login_new)?.setOnClickListener(this)
        rootView.findViewById<View?>(R.id.ib_guest)?.setOnClickListener(this)

        // getIdentifier returns 0 when no drawable of that name exists in the app package, so the
        // default background stays unless the app ships one.
        val resId: Int =
            resources.getIdentifier("bg_login_hw", "drawable", requireActivity().getPackageName())
        if (resId != 0) {
            val frameLayout = rootView.findViewById<FrameLayout?>(R.id.frame_login)
            frameLayout?.setBackgroundResource(resId)
        }


        // With email login turned off, only the guest entries remain. The guest background, if
        // present, replaces the one set just above.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginBtn?.visibility = View.GONE

            val resIdGuest: Int = resources.getIdentifier(
                "bg_automatic_hw",
                "drawable",
                requireActivity().getPackageName()
            )
            if (resIdGuest != 0) {
                val frameLayout = rootView.findViewById<FrameLayout?>(R.id.frame_login)
                frameLayout?.setBackgroundResource(resIdGuest)
            }
        }

        // The same flag drives both lines, so exactly one of logo and title is shown.
        logoView?.setVisibility(if (AppConfig.showLogo) View.VISIBLE else View.GONE)
        titleView?.setVisibility(if (AppConfig.showLogo) View.GONE else View.VISIBLE)
    }


    private fun bindListeners() {

        forgot?.setOnClickListener { v: View? ->
            if (!checkAgreement()) valueListener.showForgotPassword()
        }

        regist?.setOnClickListener { v: View? ->
            if (!checkAgreement()) valueListener.showRegister()
        }


        // Empty email or password returns silently and leaves the button clickable. After a
        // request the button is disabled, so repeated taps send nothing more until onMessageEvent
        // sees a login failure.
        loginBtn?.setOnClickListener(ThrottledClickListener {
            if (!checkAgreement()) {
                val emailText = loginFormView?.getEmail()
                val pwdText = loginFormView?.getPassword()
                if (TextUtils.isEmpty(emailText) || TextUtils.isEmpty(pwdText)) return@ThrottledClickListener
                valueListener.loginByEmail(emailText!!, pwdText!!)
                loginBtn?.setClickable(false)
            }
        })

        // Dims the pressed button to 60% opacity and restores it on release or cancel. Returning
        // false leaves the event unconsumed, so the click listener still fires.
        val touchListener = View.OnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.setAlpha(0.6f)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.setAlpha(1f)
                }
            }
            false
        }
        loginBtn?.setOnTouchListener(touchListener)
    }

    /**
     * Returns true when the action must be blocked, which is only when the checkbox exists and is
     * unchecked. A missing checkbox blocks nothing.
     */
    private fun checkAgreement(): Boolean {
        if (agreeCheckBox != null && !agreeCheckBox!!.isChecked) {
            ToastHelper.showToast(getActivity(), getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    /**
     * 隐私协议入口。
     */
    private var clauseTextView: TextView? = null
    private var agreeCheckBox: CheckBox? = null
    private var agreementLayout: LinearLayout? = null
    private var loginBtn: TextView? = null

    /**
     * When the config hides the services and privacy row, the box is checked so checkAgreement
     * never blocks. Otherwise the stored choice is restored. The change listener is attached only
     * after these setChecked calls, so they are not written back to AgreementPrefs; later user
     * toggles are.
     */
    private fun setupAgreement() {
        ApiClient.requestConfig()
        if (!SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.setChecked(true)
        } else {
            agreementLayout?.visibility = View.VISIBLE
            ClauseHelper.setupClause(requireActivity(), clauseTextView)
            agreeCheckBox?.setChecked(AgreementPrefs.isAgreed(requireContext()))
        }
        agreeCheckBox?.setOnCheckedChangeListener { v: CompoundButton?, isChecked: Boolean ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    /**
     * Pops this screen off the fragment manager's back stack and always reports the back action as
     * handled.
     */
    override fun goBack(): Boolean {
        val fm = getFragmentManager()
        fm?.popBackStack()
        return true
    }

    /**
     * Both guest views share this handler, and the agreement check runs before the id is examined.
     */
    override fun onClick(v: View) {
        if (checkAgreement()) return

        val id = v.getId()
        if (id == R.id.ll_guest_login_new || id == R.id.ib_guest) {
            valueListener.loginAsGuest()
        }
    }

    /**
     * Re-enables the login button that the login click disabled. Any other event name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        if ("action.login_failed" == event.name) {
            loginBtn?.setClickable(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.onLoginPageCreate()
    }

    /**
     * Closes any popup owned by the form before the fragment stops.
     */
    override fun onStop() {
        Log.d(TAG, "onStop")
        loginFormView?.dismissPopup()
        super.onStop()
    }

    companion object {
        private const val TAG = "QGLoginFragment"
    }
}
