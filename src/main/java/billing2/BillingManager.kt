/*
 * Wraps one Play BillingClient for one purchase at a time. connect must run first: until it has,
 * the query and acknowledge methods answer "not connected" and launchBilling throws.
 * queryProductDetail caches the details that launchBilling needs. Each query call also records in
 * inApp whether the product is in-app or a subscription, and acknowledgePurchase and
 * handleVerifyFailure act on that last recorded kind. Play's purchase results arrive in
 * purchasesUpdatedListener and go to the callback that launchBilling stored, until release clears
 * it.
 */
package billing2

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.lang.ref.WeakReference

/**
 * Google Play Billing (ProductDetails API): connect, query, launch, then consume (in-app) or
 * acknowledge (subscription).
 */
class BillingManager {

    interface ConnectListener {
        fun onConnectSuccess()
        fun onError(message: String)
    }

    interface PurchaseCallback {
        fun onCancel()
        fun onPurchase(purchase: Purchase)
        fun onError(message: String)
    }

    companion object {
        private const val TAG = "QGBillingManager"
    }

    /**
     * Null before connect and after release. Each method that needs it checks it first.
     */
    private var billingClient: BillingClient? = null
    private var purchaseCallback: PurchaseCallback? = null
    /**
     * Holds the kind of the last queried product. queryPurchases and queryProductDetail set it,
     * and launchBilling, acknowledgePurchase and handleVerifyFailure read it. Querying a
     * subscription after an in-app product therefore turns later consumes into acknowledgements.
     */
    private var inApp = true
    /**
     * Keyed by product id and filled only when queryProductDetail finds a match. Entries are never
     * removed.
     */
    private val productDetails = HashMap<String, ProductDetails>()

    private val purchasesUpdatedListener = PurchasesUpdatedListener { result, purchases ->
        val callback = purchaseCallback ?: return@PurchasesUpdatedListener
        // Results that arrive with no stored callback, before any launch or after release, are
        // dropped before this point.
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the first purchase already in PURCHASED state is reported. A list holding
                // only pending purchases, or a null or empty list, reaches the caller as an error
                // instead.
                val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                if (purchase != null) {
                    callback.onPurchase(purchase)
                } else {
                    callback.onError("purchase pending or empty")
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> callback.onCancel()
            else -> callback.onError("code ${result.responseCode} ${result.debugMessage}")
        }
    }

    private fun productType(inApp: Boolean): String =
        if (inApp) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS

    fun connect(context: Context, listener: ConnectListener) {
        // The application context keeps the client from holding the activity. Pending purchases
        // are enabled because the Play library requires this before build.
        val client = BillingClient.newBuilder(context.applicationContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.isSuccess()) {
                    listener.onConnectSuccess()
                } else {
                    listener.onError("billing setup failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
                }
            }

            override fun onBillingServiceDisconnected() {
                // A dropped service is only logged, and the stored client is kept.
                Log.w(TAG, "billing service disconnected")
            }
        })
    }

    fun checkSupport(context: Context, cb: (Boolean) -> Unit) {
        val client = billingClient
        // Answers false before connect or after release. Otherwise it asks Play whether the
        // ProductDetails API is supported.
        cb(client != null && client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).isSuccess())
    }

    fun queryPurchases(context: Context, inApp: Boolean, cbRef: WeakReference<(Boolean, List<Purchase>, String) -> Unit>) {
        this.inApp = inApp
        val client = billingClient
        if (client == null) {
            cbRef.get()?.invoke(false, emptyList(), "billing client not connected")
            return
        }
        val params = QueryPurchasesParams.newBuilder().setProductType(productType(inApp)).build()
        // Held until Play answers: the caller's callback may have no other reference.
        val callback = cbRef.get()
        client.queryPurchasesAsync(params) { result, purchases ->
            callback?.invoke(result.isSuccess(), purchases, result.debugMessage)
        }
    }

    fun queryProductDetail(goodsId: String, inApp: Boolean, cb: (Boolean, ProductDetails?, String) -> Unit) {
        this.inApp = inApp
        val client = billingClient
        if (client == null) {
            cb(false, null, "billing client not connected")
            return
        }
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(goodsId)
            .setProductType(productType(inApp))
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        client.queryProductDetailsAsync(params) { result, detailsList ->
            val details = detailsList.firstOrNull { it.productId == goodsId }
            // Play's list is searched by id. A successful answer that lacks this id is reported as
            // not found, and a failed one passes on Play's debug message.
            if (result.isSuccess() && details != null) {
                productDetails[goodsId] = details
                cb(true, details, "")
            } else if (result.isSuccess()) {
                cb(false, null, "product not found: $goodsId")
            } else {
                cb(false, null, result.debugMessage)
            }
        }
    }

    /**
     * The uid goes out as the obfuscated account id and the SDK order number as the obfuscated
     * profile id, which comes back on the purchase.
     */
    fun launchBilling(activity: Activity, goodsId: String, uid: String, orderId: String, listener: PurchaseCallback) {
        val client = billingClient ?: throw IllegalStateException("billing client not connected")
        // queryProductDetail must have succeeded for this id first; otherwise this throws instead
        // of calling the listener.
        val details = productDetails[goodsId] ?: throw IllegalStateException("product not queried: $goodsId")
        purchaseCallback = listener
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        if (!inApp) {
            // A subscription uses the first offer's token; with no offers, no token is set.
            details.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
        }
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams.build()))
            .setObfuscatedAccountId(uid)
            .setObfuscatedProfileId(orderId)
            .build()
        val result = client.launchBillingFlow(activity, flowParams)
        // Only a failed launch is reported here. The outcome of a launched flow arrives later
        // through purchasesUpdatedListener.
        if (!result.isSuccess()) {
            listener.onError("launch billing failed: ${result.responseCode} ${result.debugMessage}")
        }
    }

    /**
     * In-app products are consumed so they can be bought again; subscriptions are acknowledged.
     */
    fun acknowledgePurchase(activity: Activity, purchase: Purchase, cb: (Boolean, String) -> Unit) {
        val client = billingClient
        if (client == null) {
            cb(false, "billing client not connected")
            return
        }
        if (inApp) {
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.consumeAsync(params) { result, _ -> cb(result.isSuccess(), result.debugMessage) }
        } else if (purchase.isAcknowledged) {
            cb(true, "")
        } else {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.acknowledgePurchase(params) { result -> cb(result.isSuccess(), result.debugMessage) }
        }
    }

    /**
     * The server refused this purchase (errorCode > 0): an in-app one is consumed so it no longer
     * blocks buying the product again. Nothing is granted.
     */
    fun handleVerifyFailure(activity: Activity, purchase: Purchase, errorCode: Int) {
        Log.w(TAG, "verify failed code $errorCode for ${purchase.products}")
        // A refused subscription is only logged. A refused in-app purchase is consumed, and that
        // result is only logged too.
        if (inApp) {
            acknowledgePurchase(activity, purchase) { ok, msg -> Log.d(TAG, "consume refused purchase $ok $msg") }
        }
    }

    fun release() {
        // After this, connect must run again before any other call.
        billingClient?.endConnection()
        billingClient = null
        purchaseCallback = null
    }
}
