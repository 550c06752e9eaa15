/*
 * Handles the answer to an email bind. It logs the outcome, and on success it saves a non-empty
 * account name to AgreementPrefs using the SDK context. It then tells the view, which it fetches
 * through AccountPresenter.getView.
 */
package account

import accountlog.Analytics
import android.text.TextUtils
import app.net.ApiCallback
import app.net.ApiException
import com.misavo.game.SDKImpl
import org.json.JSONObject
import prefs.AgreementPrefs

internal class BindCallback(
    private val accountName: String?,
    private val presenter: AccountPresenter
) : ApiCallback<JSONObject?> {
    /**
     * A failure logs the error text and forwards it to onError; nothing is saved.
     */
    override fun onFailed(error: ApiException) {
        Analytics.logBindFailed(error.errorMsg)
        val view = AccountPresenter.getView(presenter)
        if (view != null) {
            view.onError(error.errorMsg)
        }
    }

    override fun onSuccess(result: JSONObject?) {
        Analytics.logBindSuccess()
        if (!TextUtils.isEmpty(accountName)) {
            // The name is stored before the view is told, so it is already saved when onSuccess
            // runs.
            AgreementPrefs.saveAccountName(SDKImpl.getInstance().getContext(), accountName)
        }
        val view = AccountPresenter.getView(presenter)
        if (view != null) {
            view.onSuccess()
        }
    }
}
