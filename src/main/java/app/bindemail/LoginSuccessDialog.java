/*
 * Shows a title-less dialog with a user name taken from the "info" argument, and dismisses it
 * about one second after it is shown. Both show overloads post a message with a 1000 ms delay to a
 * DismissHandler. That handler reaches the dialog only through a WeakReference and calls
 * dismissAllowingStateLoss if the dialog is still reachable. A dismiss listener set through
 * setOnDismissListener is told of each dismissal.
 */
package app.bindemail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.misavo.game.R;

import java.lang.ref.WeakReference;

public class LoginSuccessDialog extends DialogFragment {

    private DialogInterface.OnDismissListener dismissListener;
    public final DismissHandler handler = new DismissHandler(this);
    private TextView userNameView;
    private String userName;

    /**
     * Stores type and info in the arguments bundle, so they are restored when the framework
     * re-creates the fragment.
     */
    public static LoginSuccessDialog newInstance(Integer type, String info) {
        LoginSuccessDialog fragment = new LoginSuccessDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putString("info", info);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QGTransparent);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            userName = arguments.getString("info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.hw_dialog_prompt_login_success, container);
        userNameView = rootView.findViewById(R.id.tv_userName);

        // Names of 15 or more characters are cut to their first 15 plus "...". A 20-character name
        // shows 15 characters and the ellipsis, and a name of exactly 15 also gets the ellipsis.
        // userName comes from the info argument, so a dialog created without info has no name
        // here.
        String newUserName = userName.length() >= 15 ? userName.substring(0, 15) + "..." : userName;
        userNameView.setText(newUserName);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener == null) {
            return;
        }
        dismissListener.onDismiss(dialog);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        handler.sendEmptyMessageDelayed(1, 1000);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * A static class with a weak reference, so a pending delayed message does not hold the dialog
     * in memory; any message dismisses the dialog, whatever its what value.
     */
    public static class DismissHandler extends Handler {
        WeakReference<LoginSuccessDialog> fragmentRef;

        public DismissHandler(LoginSuccessDialog fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginSuccessDialog fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }
}
