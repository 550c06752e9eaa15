/*
 * Shows a tips screen with continue, register and a third action, plus a checkbox whose state is
 * saved to SharedPreferences when the fragment stops. The layout is inflated in onCreateView,
 * while views are looked up and wired in onActivityCreated, so setHideIgnore must be called before
 * that point to take effect. Clicks go to a TipsListener, except that continue finishes the
 * activity when exitOnContinue is set. The saved flag lives under "guestTipsShow" in the
 * "information" preferences and is read back by isTipsShown.
 */
package app.bindemail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.misavo.game.R;
import com.misavo.game.base.EventBusFragment;

public class TipsFragment extends EventBusFragment {
    private View rootView = null;
    private TextView continueView = null;
    private TextView registerView = null;
    private TextView registerTomatoView;
    private String hint = "";
    private boolean exitOnContinue = false;
    private TipsListener listener = null;
    private CheckBox ignoreCheckBox = null;
    private boolean hideIgnoreBox = false;

    private void bindViews() {
        continueView = rootView.findViewById(R.id.tv_continue);
        registerView = rootView.findViewById(R.id.tv_register);
        registerTomatoView = rootView.findViewById(R.id.tv_register_tomato);

        ignoreCheckBox = rootView.findViewById(R.id.cb_ignore);
        // INVISIBLE hides the box but keeps its space in the layout; the box is still read in
        // onStop.
        if (hideIgnoreBox) {
            ignoreCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    public static TipsFragment newInstance() {
        return new TipsFragment();
    }

    private void bindActions() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Consumes the down event of the back key and does nothing with it, so back cannot leave
        // this screen through the root view.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses between ending the whole activity and handing control back to the
                // listener.
                if (exitOnContinue) {
                    getActivity().finish();
                } else {
                    listener.onContinue();
                }
            }
        });
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the third view's handler, this handler and the continue handler call
                // listener without a null check, so setListener must come before these clicks.
                listener.onRegister();
            }
        });
        registerTomatoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResend();
                }
            }
        });
    }

    public void setHideIgnore() {
        this.hideIgnoreBox = true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        bindActions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.hw_fragment_gametips, container, false);
        return rootView;
    }

    @Override
    public void onStop() {
        // Saves the inverse of the checkbox: a checked box stores false, meaning the tips should
        // not show again. The box is found in onActivityCreated, which runs before onStop.
        boolean ignore = ignoreCheckBox.isChecked();
        saveTipsShown(!ignore);
        super.onStop();
    }

    public void setListener(TipsListener listener) {
        this.listener = listener;
    }

    public interface TipsListener {
        void onRegister();

        void onResend();

        void onContinue();
    }

    /**
     * commit writes synchronously, so the value is stored before this method returns.
     */
    public void saveTipsShown(boolean shown) {
        SharedPreferences pref = getActivity().getSharedPreferences("information", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("guestTipsShow", shown);
        editor.commit();
    }

    /**
     * Reads through the given activity, so the fragment need not be attached. It returns true when
     * nothing has been saved yet, so the tips show until a stop with the box checked.
     */
    public boolean isTipsShown(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("information", activity.MODE_PRIVATE);
        return pref.getBoolean("guestTipsShow", true);
    }
}
