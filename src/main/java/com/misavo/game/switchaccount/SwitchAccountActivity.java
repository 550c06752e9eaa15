/*
 * Hosts the account-switch screen: one container swaps between a login page and a two-step
 * password reset, each placed by replaceFragment under a tag and pushed on the back stack. Pages
 * call back into this activity, which shows a loading indicator and hands the request to the
 * LoginPresenter. Results come back through onLoginSuccess, onFailure and the verify-code
 * callbacks. A successful login goes through loginRole and enterGame, which reject a trashed
 * account and a login as the user already in use. Otherwise they cache the login, report a state
 * code of 1 to SDKImpl and close the activity. Closing the reset page logs a cancel and also
 * closes it.
 */
package com.misavo.game.switchaccount;

import app.account.ResetPasswordCodeFragment;
import app.account.ResetPasswordFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.misavo.game.R;
import com.misavo.game.SDKImpl;
import com.misavo.game.base.EventBusFragment;
import com.misavo.game.model.QGUserHolder;
import com.misavo.game.mvp.MvpBaseActivity;

import app.bindemail.BindEmailFragment;
import app.bindemail.ModifySuccessDialog;

import accountlog.SwitchAccountEventLogger;

import account3.AccountCache;

import org.greenrobot.eventbus.EventBus;

import app.usercenter.AccountActionListener;
import app.usercenter.AuthCallback;
import app.usercenter.LoginBaseFragment;
import app.usercenter.LoginFragmentFactory;

import app.account.EmailLoginFragment;

import app.manager.DataManager;

import prefs.ToastHelper;

import login2.LoginPresenter;

import model.EventMessage;

public class SwitchAccountActivity extends MvpBaseActivity<LoginPresenter> implements LoginPresenter.LoginView, AuthCallback, AccountActionListener {
    /**
     * Fragment manager tags; each getter looks a page up by its tag before creating a new one, so
     * a page must be placed under the same tag to be found again.
     */
    private final String loginTag = "TAG_Login";
    private final String resetOneTag = "TAG_Reset_ONE";
    private final String resetTwoTag = "TAG_Reset_TWO";

    /**
     * Holds the last step-two reset page looked up or created; the send-code dismiss listener
     * reassigns it before giving it the account.
     */
    private ResetPasswordFragment resetTwoFragment;

    /**
     * Looks the drawable up by name at runtime; getIdentifier returns 0 when no drawable has that
     * name, and the layout then keeps its own background.
     */
    private void setLoginBackground(){
        int resId = getResources().getIdentifier("sdk_login_bg", "drawable", getPackageName());
        if (resId != 0){
            findViewById(R.id.ll_bg).setBackgroundResource(resId);
        }
    }
    /**
     * Runs after a successful login: a trashed account stops here with a toast, otherwise the
     * indicator may be closed and enterGame finishes the switch.
     */
    private void loginRole(){
        Log.d("QGSwitchAccountAct","loginRole");
        dismissLoadingDelayed();
        DataManager dataManager = DataManager.INSTANCE;
        if (dataManager.getUserData() != null && dataManager.getUserData().isTrash()){
            Log.d("QGSwitchAccountAct","account is trash");
            showToast("Account is Trash");
            return;
        }

        AccountCache accountCache = AccountCache.getInstance();
        int loginType = accountCache.getLoginType();

        String guestAccount = dataManager.getUserData().getUsername();
        if(dataManager.getUserData().isGuest()){
            guestAccount = getString(R.string.hw_guest_username);
        }
        // Login types 11, 14, 16 and 17 keep the indicator up past this point; for every other
        // value dismissLoading is called at once, besides the delayed dismiss above.
        if (loginType == 11
                || loginType == 14
                || loginType == 16
                || loginType == 17){
            // these login types keep the loading indicator
        }else {
            dismissLoading();
        }
        enterGame();
    }

    /**
     * Returns the page currently in the container, or null if none has been placed yet.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    public static void launch(Activity activity) {
        Intent i = new Intent(activity, SwitchAccountActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void back() {
        // Steps back through the entries that replaceFragment adds for every page.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds the login page through the factory and sets this activity as its callback before
     * placing it under the login tag.
     */
    public void showLoginPage(int state) {
        LoginBaseFragment fragment = LoginFragmentFactory.INSTANCE.createLoginFragment();
        fragment.setCallback(this);
        replaceFragment(fragment, loginTag);
    }

    @Override
    public void loginAsGuest() {
        // The indicator stays up while the presenter registers the visitor account.
        showLoading("");
        presenter.registerVisitor();

    }

    public void onAccountActionDone() {

    }

    public EventBusFragment getLoginFragment() {
        // Reuses the page already under the login tag and keeps its existing callback; only when
        // none is found is a new email login page made and wired to this activity.
        LoginBaseFragment fragment = (LoginBaseFragment) getSupportFragmentManager().findFragmentByTag(loginTag);
        if (fragment == null) {
            fragment = new EmailLoginFragment();
            fragment.setCallback(this);
        }
        return fragment;
    }

    @Override
    public void onLoginSuccess() {
        Log.d("QGSwitchAccountAct", "account login success");
        loginRole();
    }

    @Override
    public void onFailure(String errorInfo) {
        // Closes the indicator and shows the error, then posts a login-failed event on the default
        // EventBus for its subscribers.
        dismissLoadingDelayed();
        Log.w("QGSwitchAccountAct", "account login fail " + errorInfo);
        ToastHelper.INSTANCE.showToast(this, errorInfo);
        EventBus.getDefault().post(new EventMessage("action.login_failed"));
    }
    @Override
    public void onResetPasswordClose() {
        // Pops a page only when the back stack holds more than one entry; the cancel is logged and
        // the activity closes either way.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
        } else {
            getSupportFragmentManager().popBackStack();
        }
        SwitchAccountEventLogger.INSTANCE.logSwitchCancel();
        this.finish();
    }



    public void onReset() {

    }

    public EventBusFragment getResetOneFragment() {
        // Reuses the page under the step-one tag or makes a new one; unlike the login page, no
        // callback is set here.
        ResetPasswordCodeFragment fragment = (ResetPasswordCodeFragment) getSupportFragmentManager().findFragmentByTag(resetOneTag);
        if (fragment == null) {
            fragment = new ResetPasswordCodeFragment();
        }
        return fragment;
    }

    @Override
    public void showForgotPassword() {
        // Opens reset step one, pushed on the back stack like every page.
        this.replaceFragment(getResetOneFragment(), resetOneTag);
    }

    /**
     * This screen has no register page, so the login page's register link stays here.
     */
    @Override
    public void showRegister() {
    }

    public ResetPasswordFragment getResetTwoFragment() {
        // Same lookup-or-create as step one, but the result is also kept in the field.
        resetTwoFragment = (ResetPasswordFragment) getSupportFragmentManager().findFragmentByTag(resetTwoTag);
        if (resetTwoFragment == null) {
            resetTwoFragment = new ResetPasswordFragment();
        }
        return resetTwoFragment;
    }

    @Override
    public void onVerifyCodeSent(final String account, int type) {
        dismissLoadingDelayed();
        EventBus.getDefault().post(new EventMessage("send_code.success"));
        ModifySuccessDialog dialog;
        FragmentManager fragmentManager;
        String dialogTag;
        try {
            switch (type) {
                case 4:
                    if (getCurrentFragment() instanceof ResetPasswordFragment) {
                        dialog = ModifySuccessDialog.newInstance();
                        fragmentManager = getSupportFragmentManager();
                        dialogTag = getString(R.string.hw_msg_send_code_successful);
                    } else {
                        dismissLoading();
                        dialog = ModifySuccessDialog.newInstance();

                        dialog.setDismissListener(new ModifySuccessDialog.DismissListener() {
                            @Override
                            public void onDismissed() {
                                // The page is fetched only when the dialog closes, and it gets the
                                // account before it is placed.
                                resetTwoFragment = getResetTwoFragment();
                                resetTwoFragment.setAccount(account);
                                replaceFragment(resetTwoFragment, resetTwoTag);
                            }
                        });

                        fragmentManager = getSupportFragmentManager();
                        dialogTag = getString(R.string.hw_msg_send_code_successful);
                    }
                    break;
                case 2:
                    if (getCurrentFragment() instanceof BindEmailFragment) {
                        dialog = ModifySuccessDialog.newInstance();
                        fragmentManager = getSupportFragmentManager();
                        dialogTag = getString(R.string.hw_msg_send_code_successful);
                    } else {
                        dismissLoading();
                        dialog = ModifySuccessDialog.newInstance();

                        dialog.setDismissListener(new ModifySuccessDialog.DismissListener() {
                            @Override
                            public void onDismissed() {
                            }
                        });

                        fragmentManager = getSupportFragmentManager();
                        dialogTag = getString(R.string.hw_msg_send_code_successful);
                    }
                    break;
                default:
                    return;
            }
            // The send-code message serves as the fragment tag, not as text for the dialog.
            dialog.show(fragmentManager, dialogTag);
        } catch (Exception e) {
            // An exception from building or showing the dialog is printed and its message shown as
            // a toast instead of being thrown.
            e.printStackTrace();
            ToastHelper.INSTANCE.showToast(this, e.getMessage());
        }
    }

    @Override
    public void onVerifyCodeFailed(String account, int type, String errorInfo) {
        // The error text travels with the send-code failure event, so subscribers get it as well
        // as the toast.
        dismissLoadingDelayed();
        EventBus.getDefault().post(new EventMessage("send_code.failed", errorInfo));
        ToastHelper.INSTANCE.showToast(this, errorInfo);
    }

    @Override
    public void resetPassword(String account, String pwdOrCode, String action) {
        // Shows the committing message while the presenter handles the reset; the action string is
        // passed through unchanged.
        showLoading(getString(R.string.hw_msg_committing));
        presenter.resetPassword(account, pwdOrCode, action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to the page in the container; a page must be there when a result
        // arrives.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restored pages would lack the callback set below and repeat the login page on the back
        // stack, so a recreated activity starts again from the login page.
        super.onCreate(null);
        setContentView(R.layout.qg_activity_main);
        // The background is set after setContentView, because it finds its view by id in the
        // inflated layout.
        setLoginBackground();
        replaceFragment(getLoginFragment(), loginTag);
    }

    @Override
    protected void onStop() {
        // Closes any indicator that is still open when the activity stops.
        dismissLoading();
        super.onStop();
    }

    @Override
    public LoginPresenter createPresenter() {
        // The presenter gets this activity as its view.
        return new LoginPresenter(this);
    }

    public void showError(String error) {
        ToastHelper.INSTANCE.showToast(this, error);
    }

    public void enterGame() {
        Log.d("QGSwitchAccountAct", "enterGame");
        // When the new login's uid equals the uid in the current user data, it shows a toast,
        // posts login-failed, clears the saved login response, logs the failure and stays open.
        // Otherwise it caches the new login, logs success and finishes after reporting the user
        // holder.
        if(presenter.getLoginUid().equals(DataManager.INSTANCE.getUserData().getUid())){
            Log.d("QGSwitchAccountAct", "The new user is the current user");
            showToast(R.string.hw_user_has_logged);
            EventBus.getDefault().post(new EventMessage("action.login_failed"));
            presenter.saveLoginResponse(null);
            SwitchAccountEventLogger.INSTANCE.logSwitchFailed("The user has logged in");
            return;
        }

        SDKImpl.getInstance().setCurrentState(SDKImpl.getInstance().getCurrentState());
        presenter.cacheLoginData();

        SwitchAccountEventLogger.INSTANCE.logSwitchSuccess();
        QGUserHolder user = new QGUserHolder();
        user.setStateCode(1);
        SDKImpl.getInstance().onLoginResult(user);
        finish();
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // Replaces the whole container content, so only one page is attached at a time; the tag is
        // what the getters search for later.
        Log.d("QGSwitchAccountAct" ,fragment.getClass().getName());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every screen change goes on the back stack, and onResetPasswordClose relies on that count.
        fragmentTransaction.replace(R.id.qg_main_content, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        try {
            // commitAllowingStateLoss lets the swap run even after state is saved, for example
            // from a dialog's dismiss callback, and any exception that remains is only logged.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("QGSwitchAccountAct", "commit fragment ex "+e.getMessage());
        }
    }

    @Override
    public void loginByEmail(final String account, final String pwd) {
        // Shows the login message while the presenter logs in with the account and password.
        showLoading(getString(R.string.hw_msg_login));
        presenter.loginByName(account, pwd);
    }

    @Override
    public void sendVerifyCode(String account, int type) {
        // Shows the email-code message while the presenter sends a code of the given type.
        showLoading(getString(R.string.hw_msg_email_code));
        presenter.sendVerifyCode(account, type);
    }

    public void loginByOtherSdk(String thirdId, String token, String nickname, String imageUrl, String type) {
        showLoading(getString(R.string.hw_msg_login));
        // The presenter takes the type first, so the arguments are reordered here.
        presenter.loginByOtherSdk(type, thirdId, token, nickname, imageUrl);
    }
}
