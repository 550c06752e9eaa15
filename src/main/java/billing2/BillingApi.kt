/*
 * Builds the two payment requests to the SDK server as flat string-keyed maps and passes each
 * through ApiClient, handing the server's JSON reply to the caller's callback unchanged. The SDK
 * order number that createOrder obtains is expected to come back on the Play purchase, where
 * verifyPurchase reads it from the profile id field.
 */
package billing2

import app.manager.DataManager
import app.net.ApiCallback
import app.net.ApiClient
import com.android.billingclient.api.Purchase
import com.misavo.game.bean.QGOrderInfo
import com.misavo.game.bean.QGRoleInfo
import org.json.JSONObject

/**
 * Server calls of the Play payment: create the SDK order, then verify the purchase against it.
 */
class BillingApi private constructor() {

    /**
     * A single shared instance, created on first access by the default synchronized lazy
     * initializer.
     */
    companion object {
        @JvmStatic
        val instance: BillingApi by lazy { BillingApi() }
    }

    fun createOrder(orderInfo: QGOrderInfo, roleInfo: QGRoleInfo, callback: ApiCallback<JSONObject>) {
        // Every nullable field falls back to an empty string, so the map always holds all 13 keys.
        // With no logged-in user, uid is sent as an empty string.
        val params = HashMap<String, Any>()
        params["uid"] = DataManager.userData?.uid ?: ""
        params["goodsId"] = orderInfo.goodsId ?: ""
        params["productOrderId"] = orderInfo.productOrderId ?: ""
        params["amount"] = orderInfo.amount
        params["currency"] = orderInfo.suggestCurrency ?: ""
        params["orderSubject"] = orderInfo.orderSubject ?: ""
        params["extrasParams"] = orderInfo.extrasParams ?: ""
        params["roleId"] = roleInfo.roleId ?: ""
        params["roleName"] = roleInfo.roleName ?: ""
        params["serverId"] = roleInfo.serverId ?: ""
        params["serverName"] = roleInfo.serverName ?: ""
        params["roleLevel"] = roleInfo.roleLevel ?: ""
        params["vipLevel"] = roleInfo.vipLevel ?: ""
        ApiClient.request("/v1/pay/createOrder", params, callback)
    }

    /**
     * orderNo is the SDK order number the purchase carries as its obfuscated profile id.
     */
    fun verifyPurchase(purchase: Purchase, signature: String, callback: ApiCallback<JSONObject>) {
        val params = HashMap<String, Any>()
        params["orderNo"] = purchase.accountIdentifiers?.obfuscatedProfileId ?: ""
        // Only the purchase's first product is sent. A purchase without products sends an empty
        // goodsId.
        params["goodsId"] = purchase.products.firstOrNull() ?: ""
        params["purchaseToken"] = purchase.purchaseToken
        params["purchaseData"] = purchase.originalJson
        params["dataSignature"] = purchase.signature
        // signType carries the caller's argument, while dataSignature is the purchase's own
        // signature.
        params["signType"] = signature
        ApiClient.request("/v1/pay/verifyPurchase", params, callback)
    }
}
