package com.misavo.game.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.misavo.game.R;
import com.misavo.game.SDKImpl;
import com.misavo.game.activity.AgreementActivity;
import com.misavo.game.activity.FacebookLoginActivity;
import com.misavo.game.activity.GoogleLoginActivity;
import com.misavo.game.http.bean.UserData;
import com.misavo.game.login.activity.TTLoginActivity;
import com.misavo.game.login.activity.VKLoginActivity;
import com.misavo.game.model.QGUserHolder;
import com.misavo.game.mvp.MvpBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.AccountPresenter;
import account.AccountView;
import app.account.InviteCodeFragment;
import app.account.RegisterFragment;
import app.account.ResetPasswordCodeFragment;
import app.account.ResetPasswordFragment;
import app.bindemail.TipsFragment;
import app.manager.DataManager;
import app.usercenter.AccountActionListener;
import app.usercenter.AuthCallback;
import app.usercenter.InviteCodeListener;
import app.usercenter.LoginBaseFragment;
import app.usercenter.LoginFragmentFactory;
import app.usercenter.RegisterListener;
import login.ThirdLoginListener;
import login.QooLoginManager;
import login2.LoginPresenter;
import model.EventMessage;
import prefs.AgreementPrefs;
import prefs.ToastHelper;

/**
 * The SDK's login screen: shows the login page and, from it, the register, reset-password,
 * invite-code and guest-tips pages in one container, and under the login page a button for each
 * third-party login type the server allows; a login ends in SDKImpl.onLoginResult (state 1),
 * closing the login page ends it with state 2.
 */
public class HWLoginActivity extends MvpBaseActivity<LoginPresenter> implements LoginPresenter.LoginView,
        AccountActionListener, AuthCallback, RegisterListener, InviteCodeListener, AccountView,
        TipsFragment.TipsListener, ThirdLoginListener {
    private final String loginTag = "TAG_Login";
    private final String resetOneTag = "TAG_Reset_ONE";
    private final String resetTwoTag = "TAG_Reset_TWO";
    private final String registerTag = "TAG_Register";
    private final String inviteTag = "TAG_Invite";
    private final String tipsTag = "TAG_Tips";

    /** Registration and invite-code activation. */
    private AccountPresenter accountPresenter;
    /** Set while a registration runs: its answer is a login, an activation's answer ends one. */
    private boolean registering;

    public static void start(Activity activity, boolean autoLogin) {
        Intent i = new Intent(activity, HWLoginActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored pages would lack their callback and repeat the login page on the back stack, so
        // a recreated activity starts again from the login page.
        super.onCreate(null);
        // The terms come first: AgreementActivity opens this screen again once they are agreed.
        if (!AgreementPrefs.INSTANCE.isAgreed(this)) {
            AgreementActivity.Companion.start(this);
            finish();
            return;
        }
        setContentView(R.layout.qg_activity_main);
        accountPresenter = new AccountPresenter(this);
        // Leaving the login page (its exit button or back) empties the stack: the login is cancelled.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int pages = getSupportFragmentManager().getBackStackEntryCount();
                findViewById(R.id.ll_third_login).setVisibility(pages == 1 ? View.VISIBLE : View.GONE);
                if (pages == 0 && !isFinishing()) {
                    reportLogin(2);
                }
            }
        });
        showThirdLogin(R.id.btn_login_facebook, "6");
        showThirdLogin(R.id.btn_login_google, "8");
        showThirdLogin(R.id.btn_login_vk, "14");
        showThirdLogin(R.id.btn_login_tiktok, "27");
        showThirdLogin(R.id.btn_login_qoo, "24");
        LoginBaseFragment fragment = LoginFragmentFactory.INSTANCE.createLoginFragment();
        fragment.setCallback(this);
        replaceFragment(fragment, loginTag);
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onStop() {
        dismissLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountPresenter != null) {
            accountPresenter.detach();
        }
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    public void replaceFragment(Fragment fragment, String tag) {
        Log.d("QGLoginAct", fragment.getClass().getName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.qg_main_content, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("QGLoginAct", "commit fragment ex " + e.getMessage());
        }
    }

    /** State 1 is a login, 2 a cancel. */
    private void reportLogin(int stateCode) {
        QGUserHolder user = new QGUserHolder();
        user.setStateCode(stateCode);
        SDKImpl.getInstance().onLoginResult(user);
        finish();
    }

    // login page

    /** The button of a type that InitData.checkLoginTypes kept (LoginFragmentFactory.loginTypes). */
    private void showThirdLogin(int buttonId, final String openType) {
        View button = findViewById(buttonId);
        button.setVisibility(LoginFragmentFactory.INSTANCE.getLoginTypes().contains(openType) ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> loginByThirdParty(openType));
    }

    /**
     * QooApp signs in here and logs in as the other logins do. The other types have their own
     * screens, which end the login or open this screen again, so this one closes.
     */
    private void loginByThirdParty(String openType) {
        if (!AgreementPrefs.INSTANCE.isAgreed(this)) {
            showToast(R.string.sdk_agreement_content3);
            return;
        }
        if ("24".equals(openType)) {
            QooLoginManager.INSTANCE.login(this, this);
            return;
        }
        if ("6".equals(openType)) FacebookLoginActivity.Companion.start(this);
        else if ("8".equals(openType)) GoogleLoginActivity.Companion.start(this);
        else if ("14".equals(openType)) VKLoginActivity.VKLoginLauncher.start(this);
        else TTLoginActivity.TTLoginLauncher.start(this);
        finish();
    }

    @Override
    public void showForgotPassword() {
        replaceFragment(new ResetPasswordCodeFragment(), resetOneTag);
    }

    @Override
    public void showRegister() {
        replaceFragment(RegisterFragment.Companion.newInstance(), registerTag);
    }

    @Override
    public void loginByEmail(String email, String password) {
        showLoading(getString(R.string.hw_msg_login));
        presenter.loginByName(email, password);
    }

    @Override
    public void loginAsGuest() {
        showLoading("");
        presenter.registerVisitor();
    }

    // reset password, register and code pages

    @Override
    public void back() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void sendVerifyCode(String account, int purpose) {
        showLoading(getString(R.string.hw_msg_email_code));
        presenter.sendVerifyCode(account, purpose);
    }

    @Override
    public void sendEmailCode(String email, int purpose) {
        sendVerifyCode(email, purpose);
    }

    @Override
    public void resetPassword(String account, String code, String password) {
        showLoading(getString(R.string.hw_msg_committing));
        presenter.resetPassword(account, code, password);
    }

    @Override
    public void onResetPasswordClose() {
        back();
    }

    @Override
    public void register(String email, String password, String code, String inviteCode) {
        showLoading(getString(R.string.hw_msg_committing));
        registering = true;
        accountPresenter.register(email, code == null ? "" : code, password);
    }

    @Override
    public void submitCode(String code) {
        showLoading(getString(R.string.hw_msg_committing));
        accountPresenter.activateInviteCode(code);
    }

    // LoginPresenter results

    @Override
    public void onLoginSuccess() {
        dismissLoading();
        presenter.cacheLoginData();
        afterLogin();
    }

    /**
     * A trashed account stops here; an account that needs activation gets the invite-code page
     * and a guest the tips page first.
     */
    private void afterLogin() {
        UserData user = DataManager.INSTANCE.getUserData();
        if (user != null && user.isTrash()) {
            showToast("Account is Trash");
            EventBus.getDefault().post(new EventMessage("action.login_failed"));
            return;
        }
        if (user != null && user.getNeedActive()) {
            replaceFragment(new InviteCodeFragment(), inviteTag);
            return;
        }
        TipsFragment tips = TipsFragment.newInstance();
        if (user != null && user.isGuest() && tips.isTipsShown(this)) {
            tips.setListener(this);
            replaceFragment(tips, tipsTag);
            return;
        }
        reportLogin(1);
    }

    @Override
    public void onFailure(String msg) {
        dismissLoadingDelayed();
        ToastHelper.INSTANCE.showToast(this, msg);
        EventBus.getDefault().post(new EventMessage("action.login_failed"));
    }

    @Override
    public void onVerifyCodeSent(String email, int scene) {
        dismissLoadingDelayed();
        EventBus.getDefault().post(new EventMessage("send_code.success"));
        showToast(R.string.hw_msg_send_code_successful);
        // A reset code moves on to the page where it is entered with the new password.
        if (scene == 4 && !(getCurrentFragment() instanceof ResetPasswordFragment)) {
            ResetPasswordFragment resetTwo = new ResetPasswordFragment();
            resetTwo.setAccount(email);
            replaceFragment(resetTwo, resetTwoTag);
        }
    }

    @Override
    public void onVerifyCodeFailed(String email, int scene, String msg) {
        dismissLoadingDelayed();
        EventBus.getDefault().post(new EventMessage("send_code.failed", msg));
        ToastHelper.INSTANCE.showToast(this, msg);
    }

    // AccountPresenter results: registration, then invite-code activation

    @Override
    public void onSuccess() {
        dismissLoading();
        if (registering) {
            registering = false;
            afterLogin();
        } else {
            reportLogin(1);
        }
    }

    @Override
    public void onError(String msg) {
        dismissLoadingDelayed();
        registering = false;
        ToastHelper.INSTANCE.showToast(this, msg);
    }

    @Override
    public void onCodeSent(String email, int type) {
    }

    @Override
    public void onTokenError(String msg) {
    }

    @Override
    public void onCodeSendError(String email, int type, String msg) {
    }

    /** A failed activation arrives only on the bus. */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if ("action.active_invite_code".equals(event.name)) {
            dismissLoadingDelayed();
        }
        super.onMessageEvent(event);
    }

    // QooApp sign-in (QooLoginManager)

    @Override
    public void onLoginSuccess(String userOpenId, String name, String accessToken, String appToken, String openType) {
        showLoading(getString(R.string.hw_msg_login));
        presenter.loginByOtherSdk(openType, userOpenId, name, accessToken, appToken);
    }

    @Override
    public void onLoginFailed(String openType, String msg) {
        ToastHelper.INSTANCE.showToast(this, msg);
    }

    @Override
    public void onLoginCancel(String openType) {
        showToast(R.string.hw_msg_login_cancel);
    }

    @Override
    public void onLogoutSuccess() {
    }

    // guest tips

    @Override
    public void onContinue() {
        reportLogin(1);
    }

    @Override
    public void onRegister() {
        showRegister();
    }

    @Override
    public void onResend() {
        showRegister();
    }
}
