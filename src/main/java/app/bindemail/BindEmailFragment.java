/*
 * Drives the email binding screen: onCreateView inflates the layout, finds the submit and resend
 * views, wires the back key, exit, submit and resend handlers, and starts a 60-second resend
 * countdown right away. The entered code and password are sent to the BindEmailListener along with
 * the email given through setEmail, and the listener also receives close and resend requests. One
 * CountDownTimer field holds the running countdown, and it is cancelled on close and in onDestroy.
 * setListener must be called before any handler fires, because listener is read without a null
 * check.
 */
package app.bindemail;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.login.LoginInputPanel;
import app.usercenter.BindEmailListener;

import com.misavo.game.R;
import com.misavo.game.base.EventBusFragment;

public class BindEmailFragment extends EventBusFragment {
    private View rootView = null;
    private LoginInputPanel inputPanel = null;
    private TextView submitView = null;
    private TextView resendView = null;
    private String email = "";
    private BindEmailListener listener = null;
    private CountDownTimer countDownTimer = null;

    /**
     * Gives the root view focus so that its key listener receives the back key.
     */
    private void bindListeners() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the down event of the back key: it asks the listener to close and
                // cancels any running countdown, so the timer stops updating the resend view.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    listener.onClose();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        rootView.findViewById(R.id.ib_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClose();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        //提交按钮点击
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = inputPanel.getCode();
                String password = inputPanel.getPassword();

                // Submits only when both fields are non-empty; for example, code "123" with an
                // empty password gives true & false, so nothing is sent.
                boolean complete = !"".equals(code);
                complete = complete & !"".equals(password);

                if (complete) {
                    listener.onBindSubmit(email, code, password);
                }
            }
        });

        // Locks the resend view as soon as the handlers are wired, before the user can press it.
        startCountdown(60);

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests a new code for the stored email with 2 as the second argument, then
                // restarts the lockout; the view stays disabled until the new countdown's
                // onFinish.
                listener.onSendCode(email, 2);
                startCountdown(60);
            }
        });
    }


    private void findViews() {
        submitView = rootView.findViewById(R.id.tv_submit);
        resendView = rootView.findViewById(R.id.tv_code_resend);
    }

    /**
     * Disables resend and labels it with whole seconds left. For example, duration 60 gives a
     * 60000 ms timer ticking every 1000 ms, and 59400 ms left shows "59s" because integer division
     * drops the fraction. onFinish restores the resend text, re-enables the view and swaps back
     * the clickable background.
     */
    private void startCountdown(long duration) {
        resendView.setEnabled(false);
        resendView.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable);

        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resendView.setText(getActivity().getString(R.string.hw_inputBox_resendCode));
                resendView.setEnabled(true);
                resendView.setBackgroundResource(R.drawable.hw_button_send_bg_selector);
            }
        };
        countDownTimer.start();
    }

    /**
     * Submit and resend both send this value; until it is set they send an empty string.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hw_fragment_bindemail_bind, container, false);
        findViews();
        bindListeners();
        // Created after bindListeners(), which is safe because inputPanel is only read inside click
        // handlers.
        inputPanel = new LoginInputPanel(getActivity(), rootView);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the input panel on every start; inputPanel is already set, because onCreateView
        // runs before onStart.
        inputPanel.clearInputs();
    }

    public void setListener(BindEmailListener listener) {
        this.listener = listener;
    }
}
