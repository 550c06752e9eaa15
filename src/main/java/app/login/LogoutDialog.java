/*
 * Builds a logout confirmation dialog from the qg_base_dialog layout, with a fixed title and
 * message and three buttons: left, right and an exit icon. Each button first reports its click to
 * the LogoutListener passed in and then dismisses the dialog. show() displays it.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.misavo.game.R;

/**
 * 用户中心的退出登入按钮弹框
 */

public class LogoutDialog {

    private Dialog dialog = null;

    private ImageButton exitButton = null;

    private TextView titleView = null;

    private TextView messageView = null;

    private TextView leftButton = null;

    private TextView rightButton = null;

    /**
     * Receives one callback per button, always called before the dialog is dismissed.
     */
    private LogoutListener listener;

    public interface LogoutListener{
        void onLeftClick();
        void onExitClick();
        void onRightClick();
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches do not close it; only the
     * three buttons do. Views are bound before the layout becomes the content view, and click
     * handlers are attached last.
     */
    public LogoutDialog(Context context, boolean isLandscape, LogoutListener listener){
        dialog = new Dialog(context, R.style.hw_activityDialog);
        dialog.setCancelable(false);
        this.listener = listener;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qg_base_dialog, null, false);

        bindViews(dialogView, isLandscape);
        dialog.setContentView(dialogView);
        bindClicks();
    }

    private void bindViews(View view, boolean isLandscape) {
        exitButton = view.findViewById(R.id.ib_exit);
        titleView = view.findViewById(R.id.dialog_txt_title);
        messageView = view.findViewById(R.id.dialog_txt_message);
        leftButton = view.findViewById(R.id.dialog_left_btn);
        rightButton = view.findViewById(R.id.dialog_right_btn);
        // Title and message colors come from resources and override whatever the layout defines.
        titleView.setTextColor(view.getResources().getColor(R.color.hw_dialog_title_textColor));
        messageView.setTextColor(view.getResources().getColor(R.color.hw_dialog_content_textColor));

        titleView.setText(R.string.qg_user_center_logout_dialog_title);
        messageView.setText(R.string.hw_accountCenter_msg_logout);
    }

    public void show(){
        dialog.show();
    }

    /**
     * Calling this again replaces the three click listeners rather than adding more.
     */
    public void bindClicks() {
        leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listener.onLeftClick();
                dialog.dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                listener.onRightClick();
                dialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExitClick();
                dialog.dismiss();
            }
        });
    }
}
