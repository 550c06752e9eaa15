package accountlog

import android.util.Log
import app.sdk.KochavaHelper
import com.android.billingclient.api.Purchase

/**
 * Attribution events of the account and payment flows: logged, then handed to Kochava.
 */
object EventTracker {
    private const val TAG = "QGEventTracker"

    fun trackNewUser(uid: String?, username: String?, openType: String?) {
        // The username is sent to Kochava but left out of the log line.
        Log.d(TAG, "trackNewUser $uid $openType")
        // A null value is sent as an empty string.
        KochavaHelper.trackRegistration(uid ?: "", username ?: "", openType ?: "")
    }

    /**
     * amount is the order amount as text; purchase is null when there is no Google Play receipt.
     */
    fun trackPay(
        amount: String,
        orderId: String?,
        profileId: String?,
        goodsId: String?,
        orderSubject: String?,
        currency: String?,
        purchase: Purchase?
    ) {
        Log.d(TAG, "trackPay $orderId $goodsId $amount $currency")
        // Text that is not a number counts as 0.0: "9.99" gives 9.99, "abc" gives 0.0.
        KochavaHelper.trackPurchase(
            orderId ?: "", profileId ?: "", goodsId ?: "", orderSubject ?: "",
            amount.toDoubleOrNull() ?: 0.0, currency ?: "", purchase
        )
    }
}
