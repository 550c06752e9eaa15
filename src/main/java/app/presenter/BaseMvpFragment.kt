/*
 * Ties a presenter to the fragment: createPresenter runs in onCreateView before the superclass
 * builds the view, and detach runs in onDestroy after super.
 */
package app.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.misavo.game.base.LoadingFragment

abstract class BaseMvpFragment<V, P : PresenterBase<V>> : LoadingFragment() {
    protected lateinit var mPresenter: P

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mPresenter = createPresenter()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    protected abstract fun createPresenter(): P

    override fun onDestroy() {
        super.onDestroy()
        // This reads the lateinit field, so it requires that onCreateView has run; otherwise the
        // read throws.
        mPresenter.detach()
    }
}
