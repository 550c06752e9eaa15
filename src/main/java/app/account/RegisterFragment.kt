/*
 * Drives the email registration screen and forwards send-code and register actions to the hosting
 * RegisterListener. The code and referral rows are shown or hidden from DataManager's product
 * config and AppConfig. LoginFormBinder supplies validated email, password and code, and a null or
 * empty value stops the action. The agreement checkbox state is saved through AgreementPrefs.
 * Send-code results come back as EventBus messages that start or reset the button countdown.
 * firstStart decides whether the next onStart clears the form.
 */
package app.account

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.login.LoginFormBinder
import app.manager.AppConfig
import app.manager.DataManager
import app.usercenter.ApiClient
import app.usercenter.RegisterListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.misavo.game.R
import com.misavo.game.SDKImpl
import com.misavo.game.base.EventBusFragment
import model.EventMessage
import prefs.AgreementPrefs
import prefs.ClauseHelper
import prefs.ToastHelper
import java.lang.ref.WeakReference

class RegisterFragment : EventBusFragment() {

  private lateinit var parentView: View
  private var form: LoginFormBinder? = null
  private var listener: WeakReference<RegisterListener?>? = null
  private var referralCodeLayout: LinearLayout? = null
  private var referralCodeInput: EditText? = null
  private var agreeCheckBox: CheckBox? = null
  /**
   * Mirrors the value last read from or saved to AgreementPrefs, so onAgreeChanged writes only on
   * a real change.
   */
  private var agreed = false
  /**
   * True until an onStart has cleared the inputs. setFirstStart(true) arms one more clear on the
   * next start.
   */
  private var firstStart = true

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is RegisterListener) {
      listener = WeakReference<RegisterListener?>(context)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    parentView = inflater.inflate(R.layout.hw_fragment_register, container, false)
    // bindViews reads DataManager.initData right after this call, so the row visibilities follow
    // whatever config DataManager holds at that moment.
    ApiClient.requestConfig()
    bindViews()
    setupListeners()
    return parentView
  }

  private fun bindViews() {
    agreeCheckBox = parentView.findViewById<CheckBox?>(R.id.cb_agree)
    referralCodeInput = parentView.findViewById<EditText?>(R.id.et_referral_code)
    referralCodeLayout = parentView.findViewById<LinearLayout?>(R.id.ll_referral_code)
    val tvAgreement = parentView.findViewById<TextView?>(R.id.tv_user_agreement)
    val llCode = parentView.findViewById<LinearLayout?>(R.id.ll_code)
    val mailVerifyEnabled = DataManager.initData.productConfig?.regMailVerify == true
    // The code row is shown if either source turns mail verification on. onRegisterClick uses the
    // same two checks to decide whether a code is required.
    if (mailVerifyEnabled || AppConfig.isMailVerifyEnabled) {
      llCode?.visibility = View.VISIBLE
    } else {
      llCode?.visibility = View.GONE
    }
    agreed = AgreementPrefs.isAgreed(requireContext())

    // This runs before setupListeners attaches the change listener, so restoring the saved value
    // triggers no write.
    agreeCheckBox?.setChecked(agreed)
    // If either policy flag is on, the checkbox and agreement text are hidden and the box is
    // forced checked so registration is not blocked. No listener exists yet, so the forced true is
    // not saved to AgreementPrefs.
    if (SDKImpl.getInstance().getConfig().showServicesAndPrivacyPolicy() || SDKImpl.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
      agreeCheckBox?.visibility = View.GONE
      tvAgreement?.visibility = View.GONE
      agreeCheckBox?.setChecked(true)
    } else {
      ClauseHelper.setupClause(requireActivity(), tvAgreement)
    }
    form = LoginFormBinder(requireActivity(), parentView)
    form!!.setSendCodeListener {
      onSendCodeClick(it)
    }
    form!!.setSubmitListener {
      onRegisterClick(it)
    }

    // 显示推荐码按钮
    val inviteOpen = DataManager.initData.productConfig?.regInvite?.isOpen == true
    referralCodeLayout?.visibility = if (inviteOpen) View.VISIBLE else View.GONE
  }

  private fun setupListeners() {
    //返回界面
    val ibExit = parentView.findViewById<View?>(R.id.ib_exit)
    ibExit?.setOnClickListener {
      onBackClick(it)
    }

    // 记录协议勾选状态
    agreeCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
      onAgreeChanged(buttonView, isChecked)
    }
  }

  private fun onAgreeChanged(buttonView: CompoundButton, isChecked: Boolean) {
    // Example: saved true and the user unticks the box, so agreed becomes false and is stored. A
    // repeat callback with the same value writes nothing.
    if (agreed != isChecked) {
      agreed = isChecked
      AgreementPrefs.setAgreed(requireContext(), agreed)
    }
  }


  private fun onSendCodeClick(v: View) {
    val email = form?.validEmail
    if (email.isNullOrBlank()) {
      return
    }
    listener?.get()?.sendEmailCode(email, 1)
  }

  private fun onRegisterClick(v: View) {
    // Nothing is validated until the box is ticked. An unticked box only shows the agreement
    // toast.
    if (agreeCheckBox?.isChecked == true) {
      val form = form ?: return
      val email = form.validEmail
      if (email.isNullOrEmpty()) {
        return
      }
      val password = form.validPassword
      if (password.isNullOrEmpty()) {
        return
      }

      // A code is required under the same condition that shows the code row. Otherwise null is
      // passed to register.
      val code = if (AppConfig.isMailVerifyEnabled || DataManager.initData.productConfig?.regMailVerify == true) {
        val validCode = form.validCode
        if (validCode.isNullOrEmpty()) {
          return
        }
        validCode
      } else {
        null
      }

      // 获取推荐码
      val inviteOpen = DataManager.initData.productConfig?.regInvite?.isOpen == true
      // With invites off, an empty string is sent rather than null. With invites on, the field
      // text is sent even when it is empty.
      val regInviteCode = if (inviteOpen) {
        referralCodeInput?.text.toString()
      } else {
        ""
      }
      listener?.get()?.register(email, password, code, regInviteCode)
    } else {
      ToastHelper.showToast(activity, getString(R.string.sdk_agreement_content3))
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onSendEmailCodeResult(event: EventMessage) {
    Log.d("QGRegisterFragment", "onSendEmailCodeResult: " + event.name)
    // A successful send starts a 60-step countdown on the send button. A failure re-enables it
    // through resetSendCodeButton. Any other event name is only logged.
    if (event.name == "send_code.success") {
      form?.startCountDown(60)
    } else if (event.name == "send_code.failed") {
      form?.resetSendCodeButton()
    }

  }

  private fun onBackClick(v: View) {
    // Exit goes straight to the activity's back handling and does not call the listener.
    requireActivity().onBackPressed()
  }

  override fun onStart() {
    super.onStart()
    // form is bound in onCreateView, so the first onStart clears freshly bound fields.
    if (firstStart) {
      form?.clearInputs()
      firstStart = false
    }
  }

  fun setFirstStart(first: Boolean) {
    this.firstStart = first
  }

  companion object {
    fun newInstance(): RegisterFragment {
      return RegisterFragment()
    }
  }
}
