package app.usercenter

import android.app.Activity
import app.account.EmailLoginFragment

/**
 * Makes the login page and keeps the login types the server allows.
 */
object LoginFragmentFactory : UserCenterHost {
    /**
     * Empty until submit gets a loginTypesList; a params map without that key keeps the previous
     * list.
     */
    var loginTypes: List<String> = emptyList()
        private set

    fun createLoginFragment(): LoginBaseFragment {
        return EmailLoginFragment()
    }

    @Suppress("UNCHECKED_CAST")
    fun submit(params: HashMap<String, Any>) {
        (params["loginTypesList"] as? List<String>)?.let { loginTypes = it }
    }

    /**
     * A third-party account is bound (or, when already bound, unbound) on the bind-help screen.
     */
    fun bindAccount(activity: Activity, isBound: Boolean, loginOpenType: String) {
        // This object is passed in as the host for the bind-help screen.
        UserCenterHost.UserCenterActions.startBindHelp(this, activity, isBound, loginOpenType)
    }
}
