/*
 * Shows an update prompt that compares the server-supplied new version with the installed one,
 * then opens the Play Store listing or dismisses the screen. The version data is re-read from
 * DataManager.INSTANCE.getInitData() in each handler rather than kept in a field. The back press
 * and the later button both depend on isForceUpdate: when an update is forced, back does nothing
 * and later kills the process; otherwise both finish the host activity.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.misavo.game.R;
import com.misavo.game.SDKImpl;
import com.misavo.game.activity.CheckActivity;
import com.misavo.game.base.EventBusFragment;
import com.misavo.game.http.bean.Version;

import app.manager.DataManager;
import prefs.AppUtils;

public class VersionTipsFragment extends EventBusFragment {
    public static VersionTipsFragment newInstance() {
        return new VersionTipsFragment();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered with the fragment as lifecycle owner, so it only intercepts back presses
        // while this fragment is started, and it is removed when the fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Because the callback stays enabled, a forced update swallows the back press
                // entirely and leaves the prompt on screen.
                if (!DataManager.INSTANCE.getInitData().getVersion().isForceUpdate()) {
                    getActivity().finish();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qg_dialog_update, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // The host is cast to CheckActivity, so this fragment can only be shown inside that
        // activity.
        super.onResume();
        ((CheckActivity) getActivity()).onFragmentResumed(this);
    }

    protected void bindViews(View view) {
        final Button cancelBtn = view.findViewById(R.id.qg_btn_update_later);
        final Button downloadBtn = view.findViewById(R.id.qg_btn_update_now);
        // Without version data there is nothing to show, so the activity is closed before any text
        // is set or any listener is attached.
        Version version = DataManager.INSTANCE.getInitData().getVersion();
        if (null == version) {
            requireActivity().finish();
            return;
        }
        TextView description = view.findViewById(R.id.qg_txt_new_version);
        String newVersion = view.getResources().getString(R.string.hw_update_new_version) + " " + version.getVersionName();
        SpannableStringBuilder builder = new SpannableStringBuilder(newVersion);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.qg_txt_orange));
        // The colour runs from the first occurrence of the version name to the end of the string;
        // for a label "New version" and the name "2.1", the text is "New version 2.1" and
        // characters 12 to 15 are coloured.
        builder.setSpan(colorSpan, newVersion.indexOf(version.getVersionName() + ""), newVersion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description.setText(builder);

        TextView curVersion = view.findViewById(R.id.qg_txt_cur_version);
        String curVersionName = AppUtils.getAppVersionName(getActivity());
        String strCur = view.getResources().getString(R.string.hw_update_current_version) + " " + curVersionName;
        SpannableStringBuilder builder2 = new SpannableStringBuilder(strCur);
        ForegroundColorSpan curColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.qg_txt_orange));
        // Same colouring as above, applied to the installed version name that follows the
        // current-version label.
        builder2.setSpan(curColorSpan, strCur.indexOf(curVersionName + ""), strCur.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        curVersion.setText(builder2);

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 去google play更新
                 */
                Log.d("QGVersionTipsFragment", "downloadBtn onClick");
                String downloadUrl = DataManager.INSTANCE.getInitData().getVersion().getDownloadUrl();

                // Only a download URL that contains the Play host does anything; an empty URL or
                // any other URL leaves the button with no effect.
                if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.contains("play.google.com")) {
                    // The market URI uses the package name of the SDK context, not the URL from
                    // the server.
                    Uri uri = Uri.parse("market://details?id=" + SDKImpl.getInstance().getContext().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    // NEW_TASK opens the Play Store in its own task instead of stacking it on this
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update ends the whole process, so the app cannot continue without
                // updating.
                if (DataManager.INSTANCE.getInitData().getVersion().isForceUpdate()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    getActivity().finish();
                }
            }
        });
    }
}
