package app.manager;

import android.view.View;

public interface MenuClickListener {
    /**
     * The state arrives as a short, not as a ShowingState.
     */
    void onStateChanged(View menuView, short state);
}
