/*
 * Sends purchase-verification and order-creation requests through BillingApi and reports each
 * outcome to the view. verifyPurchase sends whatever signature is stored at call time, so
 * setSignature must run before it to take effect. createOrder first requires a logged-in user.
 * Results are skipped while view is null.
 */
package billing

import android.util.Log
import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiException
import app.presenter.PresenterBase
import billing2.BillingApi
import com.android.billingclient.api.Purchase
import com.misavo.game.bean.QGOrderInfo
import com.misavo.game.bean.QGRoleInfo
import org.json.JSONObject

class BillingV5Presenter(view: BillingView):PresenterBase<BillingView>(view) {

    companion object {
        private const val TAG_V5 = "QGBillingV5Presenter"
    }

    /**
     * Default value sent with every verification until setSignature replaces it.
     */
    private var signature:String = "SIGNATURE-V3"

    fun setSignature(value:String){
        signature = value
    }

    fun verifyPurchase(purchase: Purchase){
        BillingApi.instance.verifyPurchase(purchase, signature, object: ApiCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                var isSandbox = false
                result.optJSONObject("data")?.let {
                    Log.d(TAG_V5, "verify purchase message ${it.optString("message")}")
                    // A missing flag reads as -1, so only an explicit 1 marks sandbox; without
                    // "data" it stays false.
                    isSandbox = it.optInt("isSandbox", -1) == 1
                }
                view?.onVerifySuccess(purchase, isSandbox)
            }

            override fun onFailed(error: ApiException) {
                Log.e(TAG_V5, "verify purchase failed $error")
                view?.onVerifyFailed(purchase, error)
            }
        })
    }

    fun createOrder(orderInfo: QGOrderInfo, roleInfo: QGRoleInfo){
        val user = DataManager.userData
        // Only the login is checked; the user object itself is not sent.
        if(user == null){
            view?.showError("user not logged in")
            return
        }

        BillingApi.instance.createOrder(orderInfo, roleInfo, object: ApiCallback<JSONObject>{
            override fun onSuccess(result: JSONObject) {
                result.optJSONObject("data")?.let {
                    val orderNo = it.optString("orderNo")
                    // optString yields an empty string when the key is absent, so absent and empty
                    // are treated alike.
                    if(orderNo.isNotEmpty()){
                        view?.onOrderCreated(orderInfo.goodsId, orderNo)
                        // Because let is inline, this return leaves onSuccess and skips the error
                        // fallback below.
                        return
                    }
                }
                // Reached when "data" or its order number is missing; the raw response is shown as
                // the error text.
                view?.showError(result.toString())
            }

            override fun onFailed(error: ApiException) {
                view?.showError(error.errorMsg)
            }

        })

    }
}
