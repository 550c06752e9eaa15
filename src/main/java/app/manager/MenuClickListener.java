package app.manager;

import android.view.View;

public interface MenuClickListener {
    /**
     * The clicked item's id arrives as a short, not as a ShowingState.
     */
    void onMenuItemClick(View menuView, short menuId);
}
