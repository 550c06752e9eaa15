/*
 * Screen for changing the account password: it collects the old and new password, checks them
 * locally and passes valid pairs to a ModifyPasswordPresenter, which reports back through
 * showError or onPasswordChanged. A loading indicator is shown just before the presenter call, and
 * both callbacks hide it. On success a dialog is shown, and closing it finishes the screen and
 * notifies SDKImpl. Eye icons switch each field between hidden and plain text on their own.
 */
package com.misavo.game.activity;

import app.login.InputFilters;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavo.game.R;
import com.misavo.game.SDKImpl;
import com.misavo.game.mvp.MvpBaseActivity;

import account.ModifyPasswordPresenter;

import app.bindemail.ModifySuccessDialog;

import prefs.InputValidator;
import prefs.ToastHelper;

public class HWModifyPwActivity extends MvpBaseActivity<ModifyPasswordPresenter> implements ModifyPasswordPresenter.PasswordView
{

    //新密码输入框
    private EditText newPasswordInput = null;
    //旧密码输入框
    private EditText oldPasswordInput = null;
    //提交按钮
    private TextView submitButton = null;
    // 明文/暗文显示开关：新密码框和旧密码框
    private ImageView newEyeIcon = null;
    private ImageView oldEyeIcon = null;

    /**
     * PasswordView failure callback: hides the loading indicator shown on submit, then shows the
     * message as a toast.
     */
    @Override
    public void showError(String message) {
        dismissLoading();
        ToastHelper.INSTANCE.showToast(this,message);
    }

    /**
     * 初始化视图和点击事件.
     */
    private void init()
    {
        newPasswordInput = findViewById(R.id.et_new_pw);
        oldPasswordInput = findViewById(R.id.et_old_pw);
        submitButton = findViewById(R.id.bt_submit);

        newEyeIcon = findViewById(R.id.iv_password_eye_new);
        newEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the shared HideReturnsTransformationMethod singleton by
                // reference, so any other method (such as password masking) counts as hidden and a
                // tap reveals the text. The caret is moved to the end so it stays after the last
                // character.
                if (newPasswordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordInput.setSelection(newPasswordInput.getText().length());
                    newEyeIcon.setImageResource(R.drawable.hw_eye_open);
                } else {
                    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordInput.setSelection(newPasswordInput.getText().length());
                    newEyeIcon.setImageResource(R.drawable.hw_eye_close);
                }
            }
        });

        oldEyeIcon = findViewById(R.id.iv_password_eye_old);
        oldEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as for the new-password field, applied to the old-password field and
                // its own icon.
                if (oldPasswordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPasswordInput.setSelection(oldPasswordInput.getText().length());
                    oldEyeIcon.setImageResource(R.drawable.hw_eye_open);
                } else {
                    oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPasswordInput.setSelection(oldPasswordInput.getText().length());
                    oldEyeIcon.setImageResource(R.drawable.hw_eye_close);
                }
            }
        });

        //禁止提交按钮
        submitButton.setClickable(false);

        //点击"提交"按钮，将旧密码、新密码交给presenter
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = newPasswordInput.getText().toString();
                String oldPassword = oldPasswordInput.getText().toString();
                // Format is checked before equality, so an invalid pair never gets the equality
                // message. For example, old and new both "abc123" that pass the format check get
                // the equality toast and send no request.
                if (!InputValidator.Checks.isValidPassword(oldPassword) || !InputValidator.Checks.isValidPassword(newPassword)) {
                    ToastHelper.INSTANCE.showToast(HWModifyPwActivity.this, R.string.hw_error_password_invalid);
                } else if(newPassword.equals(oldPassword)){
                    ToastHelper.INSTANCE.showToast(HWModifyPwActivity.this,R.string.hw_changePassword_can_not_equal);
                }else {
                    // The indicator is dismissed only in showError or onPasswordChanged, so the
                    // presenter must call one of them.
                    showLoading("");
                    presenter.changePassword(oldPassword, newPassword);
                }
            }
        });

        //设置密码过滤
        newPasswordInput.setFilters(new InputFilter[] {InputFilters.charFilter(), new InputFilter.LengthFilter(20)});
        // Both fields apply the same filters: charFilter and a 20-character cap, so pasting 25
        // characters keeps the first 20.
        oldPasswordInput.setFilters(new InputFilter[] {InputFilters.charFilter(), new InputFilter.LengthFilter(20)});

        findViewById(R.id.ib_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * activity产生
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before init so its findViewById calls find the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_changepassword);
        init();
    }

    /**
     * 创建presenter对象
     */
    @Override
    public ModifyPasswordPresenter createPresenter() {
        // The presenter gets this activity as its PasswordView, which is how its callbacks reach
        // this screen.
        return new ModifyPasswordPresenter(this);
    }

    /**
     * 密码修改成功后的回调
     */
    @Override
    public void onPasswordChanged()
    {
        dismissLoading();
        ModifySuccessDialog dialog = ModifySuccessDialog.newInstance();

        dialog.setDismissListener(new ModifySuccessDialog.DismissListener() {
            @Override
            public void onDismissed() {
                // Finishes first, then passes this activity to SDKImpl.
                HWModifyPwActivity.this.finish();
                SDKImpl.getInstance().handlePasswordChanged(HWModifyPwActivity.this);
            }
        });

        dialog.show(getSupportFragmentManager(), getString(R.string.qg_str_success));
    }
}
