package com.misavo.game.mvp;

import android.os.Bundle;

import app.presenter.PresenterBase;
import com.misavo.game.base.BaseActivity;

/**
 * Base screen with a presenter: created before the screen's own onCreate work, detached on destroy.
 */
public abstract class MvpBaseActivity<P extends PresenterBase<?>> extends BaseActivity {
    protected P presenter;

    public abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so anything the base onCreate calls already finds the
        // presenter set.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after the base teardown; the null check covers a createPresenter that returned
        // null.
        if (presenter != null) presenter.detach();
    }
}
