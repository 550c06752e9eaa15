/*
 * Shows an email-entry screen and passes the entered address to the navigator. onCreateView
 * inflates the layout and binds the submit button, the back key and the exit button. It then
 * creates the email input, whose validity callback enables or disables submit. Both the back key
 * and the exit button call navigator.goBack(), and a non-empty email on submit goes to
 * navigator.onEmailSubmitted. setNavigator must be called before any of these events fire, because
 * navigator starts as null.
 */
package app.bindemail;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misavo.game.R;
import com.misavo.game.base.EventBusFragment;

import app.login.EmailInputView;
import app.usercenter.BindEmailListener;

public class BindEmailCodeFragment extends EventBusFragment
{
    /**
     * Set only through setNavigator; every handler uses it without a null check.
     */
    private BindEmailListener navigator = null;

    private View rootView = null;
    private EmailInputView emailInput = null;
    private TextView submitButton = null;

    public static BindEmailCodeFragment createInstance()
    {
        return new BindEmailCodeFragment();
    }

    private void bindViews()
    {
        submitButton = rootView.findViewById(R.id.tv_submit);
    }

    private void bindListeners()
    {
        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) { //只处理按下的事件，防止一次按键抬起和按下，而处理了两次
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
                        navigator.goBack();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        rootView.findViewById(R.id.ib_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.goBack();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getValidEmail();
                // An empty result ends the click without notifying the navigator.
                if ("".equals(email))
                {
                    return;
                }
                // The second argument is the fixed value 2 on this screen.
                navigator.onEmailSubmitted(email, 2);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void setNavigator(BindEmailListener listener) {
        this.navigator = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.hw_fragment_bindemail_sendcode, container, false);
        bindViews();
        bindListeners();
        // 邮箱输入处理
        emailInput = new EmailInputView(rootView, requireActivity());
        emailInput.setListener(isValid -> {
            if (submitButton != null) {
                submitButton.setEnabled(isValid);
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onCreateView has created emailInput, so the field is cleared
        // each time the fragment becomes visible again.
        emailInput.clearEmail();
    }
}
