/*
 * A DialogFragment whose whole content is a ProgressBar on a transparent, untitled style.
 * Cancelling it is how it reaches the host, through PayListener.onPayPageClosed.
 */
package app.bindemail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.misavo.game.R;

/**
 * Progress indicator shown while a request runs. Cancelling it (back) tells a host activity that
 * implements PayListener that its page was closed.
 */
public class LoadingDialog extends DialogFragment {

    public interface PayListener {
        void onPayPageClosed();
    }

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the theme and the
        // no-title flag to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QGTransparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new ProgressBar(inflater.getContext());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A host that does not implement PayListener is not told anything. A plain dismiss does
        // not pass through onCancel, so it notifies no one.
        if (getActivity() instanceof PayListener) {
            ((PayListener) getActivity()).onPayPageClosed();
        }
    }
}
