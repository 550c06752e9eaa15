/*
 * Wraps an existing login layout inside a host activity: the constructor looks up the code,
 * password, optional submit and optional email views once, then wires listeners onto them. Text
 * watchers on the code and password fields show or hide each field's clear or eye icon. The same
 * watchers switch the submit button between its enabled and disabled styles as the text changes. A
 * global layout listener on the window's decor view tracks the visible height to spot the soft
 * keyboard opening. Callers read values through getCode() and getPassword(), which validate first
 * and, on failure, show a toast and mark the field's container.
 */
package app.login;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavo.game.R;

import java.lang.ref.WeakReference;

import prefs.InputValidator;
import prefs.ToastHelper;

public class LoginInputPanel {
    /**
     * Held weakly so the panel does not keep the activity alive; every lookup of resources, window
     * or toast context goes through get().
     */
    private WeakReference<Activity> activityRef;
    /**
     * Layout that findViews() searches for every view except the decor view.
     */
    private View rootView = null;
    /**
     * Window decor view, measured on each layout pass to compare visible window heights.
     */
    private View decorView = null;

    private LinearLayout codeContainer = null;
    private EditText codeInput = null;
    private ImageView codeClearButton = null;

    private LinearLayout passwordContainer = null;
    private EditText passwordInput = null;
    private ImageView passwordToggle = null;

    /**
     * Every use of this field checks for null first, so layouts without a tv_submit view still
     * work.
     */
    private TextView submitButton = null; // 有可能为null

    private EditText emailInput = null; // 有可能为null

    /**
     * findViews() must run before bindListeners(), since binding dereferences every view field
     * that findViews() fills in.
     */
    public LoginInputPanel(Activity host, View root) {
        this.activityRef = new WeakReference<>(host);
        this.rootView = root;
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused for each measurement, so a layout pass allocates nothing; lastHeight keeps
            // the previous pass's height between calls.
            private final Rect r = new Rect();

            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();

                // Keyboard detection compares the visible window height with the height from the
                // previous layout pass. The first pass only records a baseline, because lastHeight
                // starts at 0. A fall of more than 150 px, as the keyboard opens, calls
                // onKeyboardVisible(). For example, 900 after 1200 falls by 300 and triggers it,
                // while 900 after 1000 falls by only 100 and does not.
                if (lastHeight != 0 && currentHeight <= lastHeight + 150) {
                    if (currentHeight + 150 < lastHeight) {
                        onKeyboardVisible();
                    }
                }

                lastHeight = currentHeight;
            }
        });

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        };
        codeInput.setOnFocusChangeListener(focusChangeListener);
        passwordInput.setOnFocusChangeListener(focusChangeListener);
        // Replaces any filters set in the layout: input passes InputFilters.charFilter() and is
        // then capped at 20 characters.
        passwordInput.setFilters(new InputFilter[]{InputFilters.charFilter(), new InputFilter.LengthFilter(20)});


        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears only while the code field holds text, so an empty field
                // shows nothing to clear.
                if (!"".equals(codeInput.getText().toString())) {
                    codeClearButton.setVisibility(View.VISIBLE);
                } else {
                    codeClearButton.setVisibility(View.GONE);
                }

                // Layouts without a submit button still get the icon updates above but skip the
                // enable logic.
                if (submitButton == null) {
                    return;
                }
                // Submit is enabled only when code and password each have at least 4 characters
                // and the email field is either absent or holds at least 6; every other case falls
                // through to the disabled style below. For example, code 1234 and password abcd
                // with a 5-character email pass this check, fail the email check and end disabled.
                if (passwordInput.getText().length() >= 4
                        && s.length() >= 4) {
                    submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                    submitButton.setClickable(true);
                    if (null == emailInput || emailInput.getText().length() >= 6) {//邮箱输入框可能不存在
                        return;
                    }
                }
                submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                submitButton.setClickable(false);
            }
        });
        codeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged above, which hides this icon and
                // disables submit.
                codeInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon shows only while the password field holds text.
                if (!"".equals(passwordInput.getText().toString())) {
                    passwordToggle.setVisibility(View.VISIBLE);
                } else {
                    passwordToggle.setVisibility(View.GONE);
                }

                if (submitButton == null) {
                    return;
                }
                // Same rule as the code listener: both fields hold at least 4 characters.
                if(codeInput.getText().length() >= 4
                        && s.length() >= 4){
                    submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                    submitButton.setClickable(true);
                    if (null == emailInput || emailInput.getText().length() >= 6){//邮箱输入框可能不存在
                        return;
                    }
                }
                submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                submitButton.setClickable(false);

            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity check against the shared singleton. Any other transformation, including
                // the initial masked one, switches to plain text with the open-eye icon, while
                // plain text switches back to masking with the closed-eye icon.
                if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordToggle.setImageResource(R.drawable.hw_eye_open);
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordToggle.setImageResource(R.drawable.hw_eye_close);
                }
            }
        });
    }

    /**
     * Checks the current password with InputValidator. On success it restores the normal container
     * background. On failure it shows an empty or invalid toast, depending on whether any text was
     * typed, and gives the container the error background.
     */
    private boolean validatePassword() {
        String password = passwordInput.getText().toString();
        if (InputValidator.Checks.isValidPassword(password)) {
            passwordContainer.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
            return true;
        }else {
            if (TextUtils.isEmpty(password)) {
                showToast(getString(R.string.hw_error_password_empty));
            } else {
                showToast(getString(R.string.hw_error_password_invalid));
            }
            passwordContainer.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
            return false;
        }
    }

    private void onKeyboardVisible() {

    }

    private void findViews() {
        // The decor view comes from the activity window, not from rootView, so the keyboard check
        // measures the whole visible window.
        decorView = activityRef.get().getWindow().getDecorView();
        codeContainer = rootView.findViewById(R.id.ll_code);
        codeInput = rootView.findViewById(R.id.et_code);
        codeClearButton = rootView.findViewById(R.id.iv_code_clear);
        passwordContainer = rootView.findViewById(R.id.ll_password);
        passwordInput = rootView.findViewById(R.id.et_password);
        // Password input types can give the field a monospace face; this resets it to the default
        // typeface.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordToggle = rootView.findViewById(R.id.iv_password_eye);
        submitButton = rootView.findViewById(R.id.tv_submit);

        // Submit starts disabled until the text watchers see enough input; when the layout lacks
        // it, this step is skipped.
        if (submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        // Stays null when the layout has no et_email view, which the enable rule treats as
        // satisfied.
        emailInput = rootView.findViewById(R.id.et_email);
    }

    /**
     * Resolves strings through the host activity's resources, so the activity must still be
     * reachable.
     */
    private String getString(int resId) {
        return activityRef.get().getResources().getString(resId);
    }

    /**
     * Same flow as validatePassword(), but for the code field, its container and the code error
     * messages.
     */
    private boolean validateCode() {
        String code = codeInput.getText().toString();
        if (InputValidator.Checks.isValidCode(code)) {
            codeContainer.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
            return true;
        } else {
            if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.hw_error_code_empty));
            } else {
                showToast(getString(R.string.hw_error_code_invalid));
            }
            codeContainer.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
            return false;
        }
    }

    /**
     * Validates first, so a call may show a toast and mark the field; a password that fails
     * validation comes back as an empty string.
     */
    public String getPassword() {
        if (validatePassword()) {
            return passwordInput.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Mirrors getPassword() for the code: validation side effects first, then the text or an empty
     * string.
     */
    public String getCode() {
        if (validateCode()) {
            return codeInput.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Setting empty text fires both watchers, which hide the clear and eye icons and disable
     * submit if present.
     */
    public void clearInputs() {
        if (codeInput != null) {
            codeInput.setText("");
        }
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /**
     * Shows the message through ToastHelper, using the host activity as the context.
     */
    public void showToast(String message){
        ToastHelper.INSTANCE.showToast(activityRef.get(),message);
    }
}
