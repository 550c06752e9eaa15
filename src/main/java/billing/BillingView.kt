package billing

import app.net.ApiException
import com.android.billingclient.api.Purchase

/**
 * What BillingV5Presenter reports back to the purchase screen.
 */
interface BillingView {
    fun onOrderCreated(goodsId: String, orderNo: String)
    fun showError(msg: String)
    fun onVerifySuccess(purchase: Purchase, isSandbox: Boolean)
    fun onVerifyFailed(purchase: Purchase, error: ApiException)
}
