/*
 * Shows a short success message in a dialog that closes itself. show stores the message, shows the
 * fragment and starts a daemon timer that posts to a main-thread handler every 200 ms after a
 * one-second delay. The handler counts countdown down from 2 and dismisses the dialog once it has
 * reached -1. onDismiss cancels the timer and notifies the optional DismissListener.
 */
package app.bindemail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.misavo.game.R;

import java.util.Timer;
import java.util.TimerTask;

//修改成功提示弹窗
public class ModifySuccessDialog extends DialogFragment {

    private int countdown = 2;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Ticks at 1.0, 1.2 and 1.4 s take countdown from 2 down to -1, so the fourth tick,
            // about 1.6 s after show, dismisses the dialog.
            if(countdown == -1){
                try {
                    dismiss();
                }catch (IllegalStateException e){
                    // dismiss throws IllegalStateException once the host's state has been saved,
                    // so this fallback still closes the dialog.
                    dismissAllowingStateLoss();
                }
            }else {
                countdown--;
            }
        }
    };
    private Timer timer;
    private DismissListener listener =  null;
    private String message = null;
    public static ModifySuccessDialog newInstance()
    {
        return (new ModifySuccessDialog());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.hw_activityDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qg_view_modify_success, container, false);
        TextView txtDialogCommit = view.findViewById(R.id.qg_txt_dialog_commit);
        if(!TextUtils.isEmpty(message)){
            String text = message;
            // Messages of 20 or more characters are cut to 20 plus "...", so a message of exactly
            // 20 characters also gains the ellipsis.
            if(text.length() >= 20) {
                text = text.substring(0, 20) + "...";
            }
            txtDialogCommit.setText(text);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(null == listener) return;
        listener.onDismissed();
    }

    @Override
    public void show (final FragmentManager fragmentManager, String mesage)
    {
        // message is set before super.show so onCreateView can read it. It also serves as the
        // fragment tag.
        message = mesage;
        super.show(fragmentManager, message);
        countdown = 2;
        // Calling show again restarts the countdown with a fresh timer instead of leaving two
        // timers running.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        timer.scheduleAtFixedRate(task, 1000L, 200L);
    }

    public void setDismissListener(DismissListener listener){
        this.listener = listener;
    }
    public interface DismissListener{
        void onDismissed();
    }
}
