package app.usercenter

import com.misavo.game.base.EventBusFragment

/**
 * Base of the login pages: the host hands itself in through setCallback and the page sends the
 * user's choices to it through valueListener.
 */
abstract class LoginBaseFragment : EventBusFragment() {
    /**
     * setCallback must run before the page reports a choice; reading this earlier throws.
     */
    protected lateinit var valueListener: AccountActionListener

    fun setCallback(listener: AccountActionListener) {
        valueListener = listener
    }

    abstract fun goBack(): Boolean
}
