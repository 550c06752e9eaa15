/*
 * Runs one in-app or subscription payment through the Play Billing client, from connecting to
 * reporting the result to the game SDK. onCreate reads the current order from the shared
 * OrderStore, picks the product type and presenter signature, then connects. On connection it
 * checks product-details support and falls back to GoogleBillingV4Activity if it is missing.
 * Otherwise it resumes an owned purchase for the same goods id, or queries product details, has
 * the presenter create an order and launches the billing flow. Purchase results arrive through
 * PurchaseListener, go to the presenter for server verification, and end in onVerifySuccess or
 * onVerifyFailed, which acknowledge, report and finish.
 */
package com.misavo.game.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.bindemail.LoadingDialog
import app.manager.AppConfig
import app.manager.CallbackRegistry
import app.manager.DataManager
import app.net.ApiException
import accountlog.EventTracker
import billing.BillingV5Presenter
import billing.BillingView
import billing2.BillingManager
import billing2.OrderStore
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.misavo.game.R
import com.misavo.game.SDKImpl
import com.misavo.game.mvp.MvpBaseActivity
import prefs.AppUtils
import java.lang.ref.WeakReference

class GoogleBillingV5Activity: MvpBaseActivity<BillingV5Presenter>(), LoadingDialog.PayListener, BillingView {
    /**
     * Set in onCreate from the order's skuType before any billing call reads it: false only for
     * "subs". It selects the product type for queries and the subscription branch in
     * processPurchase.
     */
    private var inAppPurchase: Boolean = true
    /**
     * Nulled in onDestroy, so billing callbacks that arrive after destruction become no-ops
     * through the safe calls.
     */
    private var billingManager: BillingManager? = BillingManager()

    /**
     * Stays true until onOrderCreated has tried to launch the billing flow. Closing the pay page
     * before then is reported as a cancel.
     */
    private var launchPending = true

    companion object {
        private const val TAG = "QGPayBillingV5Act"

        /**
         * Passes no extras, so the order must already be stored in OrderStore before this is
         * called.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GoogleBillingV5Activity::class.java))
        }
    }

    /**
     * Only the success flag of the lookup is used. Success asks the presenter to create an order,
     * which comes back through onOrderCreated. Failure shows the error and reports it on the UI
     * thread.
     */
    private fun querySkuDetail() {
        Log.d(TAG, "querySkuDetail")
        billingManager?.queryProductDetail(OrderStore.getInstance().orderInfo.goodsId, inAppPurchase) { success: Boolean, details: ProductDetails?, error: String ->
            if (success) {
                presenter.createOrder(OrderStore.getInstance().orderInfo, OrderStore.getInstance().roleInfo)
            } else {
                runOnUiThread {
                    showLongToast(error)
                    finishWithError(error)
                }
            }
        }
    }

    private fun checkProductDetailSupport() {
        billingManager?.checkSupport(applicationContext) {
            if (!it) {
                Log.w(TAG, "not support ProductDetail")
                // Hands the payment to the V4 activity and finishes this one without any pay
                // callback, leaving the outcome to that activity.
                GoogleBillingV4Activity.start(this@GoogleBillingV5Activity)
                dismissAndFinish()
                return@checkSupport
            }
            // Declared as an anonymous function so that the bare return below leaves only this
            // callback, not the enclosing lambda.
            val callback = fun(
                ok: Boolean,
                purchases: List<Purchase>,
                errMsg: String
            ) {
                if (ok) {
                    // Only a purchase whose first product id equals the order's goodsId and whose
                    // state is PURCHASED is resumed. Pending purchases or other products fall
                    // through to querySkuDetail and a new order.
                    for (purchase in purchases) {
                        // 判断订单是否相等
                        if (purchase.products[0] == OrderStore.getInstance().orderInfo.goodsId
                        ) {
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                // 先客户端服务器二次验证
                                processPurchase(purchase)
                                return
                            }
                        }
                    }
                    querySkuDetail()
                } else {
                    finishWithError(errMsg)
                }
            }
            billingManager?.queryPurchases(
                applicationContext,
                inAppPurchase,
                WeakReference(callback)
            )
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        val profileId = purchase.accountIdentifiers?.obfuscatedProfileId
        if (profileId != null) {
            OrderStore.getInstance().orderId = profileId
            if (DataManager.initData.productConfig.isSingleGame) {
                uploadPayInfo(purchase, false)
                Log.d(TAG, "singlePlay, callback app")
                val orderInfo = OrderStore.getInstance().orderInfo
                SDKImpl.getInstance().paySdkCallback.onPaySuccess(
                    orderInfo.productOrderId,
                    orderInfo.qkOrderNo,
                    orderInfo.goodsId,
                    orderInfo.extrasParams
                )
                SDKImpl.getInstance().googlePaySdkCallback
                    .onPaySuccessWithPurchase(
                        orderInfo.productOrderId,
                        orderInfo.qkOrderNo,
                        false,
                        purchase
                    )
            }
            // 先客户端服务器二次验证
            presenter.verifyPurchase(purchase)
        } else {
            finishWithError("purchase obfuscatedProfileId is null")
        }
    }

    /**
     * 上报购买信息到广告参数
     * @param hasConsumed 是否已经二次校验消佛
     */
    private fun uploadPayInfo(purchase: Purchase, hasConsumed: Boolean) {
        Log.d(TAG, "uploadPayInfo " + purchase.products[0])
        val profileId = purchase.accountIdentifiers?.obfuscatedProfileId
        if (profileId.isNullOrEmpty()) {
            return
        }
        try {
            // For a consumed sandbox order, tracking is skipped but the stored order entry is
            // still removed.
            if (hasConsumed && AppConfig.isSandbox) {
                Log.d(TAG, "uploadPayInfo skip sandbox order")
                OrderStore.getInstance().removeOrderInfo(profileId)
                return
            }
            val originOrderInfo = OrderStore.getInstance().orderInfo
            val orderInfo = OrderStore.getInstance().getOrderInfoByProfileId(profileId)
            // The order id comes from the order stored for this profile if there is one, otherwise
            // from the current order. All other tracked fields always come from the current order.
            var orderId = orderInfo?.productOrderId ?: originOrderInfo.productOrderId
            EventTracker.trackPay(
                originOrderInfo.amount.toString(),
                orderId,
                profileId,
                originOrderInfo.goodsId,
                originOrderInfo.orderSubject,
                originOrderInfo.suggestCurrency,
                purchase
            )

            OrderStore.getInstance().removeOrderInfo(profileId)
        } catch (e: Exception) {
            Log.e(TAG, "uploadPayInfo exception: " + e.message)
        }
    }

    /**
     * Reports a cancel with the current order's ids, then closes the activity.
     */
    private fun cancelOrder() {
        val cb = SDKImpl.getInstance().paySdkCallback
        val productOrderId = OrderStore.getInstance().orderInfo.productOrderId
        cb.onPayCancel(
            productOrderId,
            OrderStore.getInstance().orderInfo.qkOrderNo,
            "cancel"
        )
        dismissAndFinish()
    }

    /**
     * Every failure path leads here: the pay callback gets the message, then the activity closes.
     */
    private fun finishWithError(msgError: String) {
        Log.d(TAG, "finishActivityForError: $msgError")
        val cb = SDKImpl.getInstance().paySdkCallback
        val productOrderId = OrderStore.getInstance().orderInfo.productOrderId
        cb.onPayFailed(
            productOrderId,
            OrderStore.getInstance().orderInfo.qkOrderNo,
            msgError
        )
        dismissAndFinish()
    }

    private fun dismissAndFinish() {
        // Wrapped so that a failure while dismissing the loading dialog still lets finish run.
        try {
            dismissLoading()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        finish()
    }

    /**
     * First restores the order stored for this purchase's profile as the current order, so later
     * callbacks report that order's ids. In-app purchases go straight to verification.
     */
    private fun processPurchase(purchase: Purchase) {
        val profileId = purchase.accountIdentifiers?.obfuscatedProfileId
        if (!profileId.isNullOrEmpty()) {
            val orderInfo = OrderStore.getInstance().getOrderInfoByProfileId(profileId)
            if (orderInfo != null) {
                OrderStore.getInstance().saveOrderInfo(orderInfo)
            }
        }
        if (!inAppPurchase) {
            if (!purchase.isAcknowledged) {
                // For an unacknowledged subscription without a profile id, acknowledgement is only
                // started here. The failure is reported at once, without waiting for the
                // acknowledgement callback.
                if (profileId.isNullOrEmpty()) {
                    // 没有单号时直接确认订阅并通知回调
                    billingManager?.acknowledgePurchase(this, purchase) { success: Boolean, errorMsg: String ->
                        CallbackRegistry.getSdkCallback().onGooglePlaySub(
                            purchase.products[0],
                            purchase.accountIdentifiers?.obfuscatedProfileId,
                            purchase.isAutoRenewing,
                            success,
                        )
                    }
                    finishWithError("you already had the sku")
                } else {
                    presenter.verifyPurchase(purchase)
                }
            } else {
                // 已确认的订阅，重新查询商品并下单
                querySkuDetail()
            }
            return
        }
        presenter.verifyPurchase(purchase)
    }

    /**
     * Holds the activity weakly, so the billing manager keeping this listener does not keep the
     * activity alive. Once the activity is collected, events are dropped.
     */
    class PurchaseListener(activity: GoogleBillingV5Activity) :
        BillingManager.PurchaseCallback {
        private val activityRef: WeakReference<GoogleBillingV5Activity> = WeakReference(activity)

        override fun onCancel() {
            activityRef.get()?.cancelOrder()
        }

        override fun onPurchase(purchase: Purchase) {
            // Shows loading first because verification finishes asynchronously.
            activityRef.get()?.showLoading("")
            activityRef.get()?.handlePurchase(purchase)
        }

        override fun onError(message: String) {
            activityRef.get()?.finishWithError(message)
        }
    }

    override fun onPayPageClosed() {
        if (launchPending) {
            cancelOrder()
        }
    }

    /**
     * The quick order id becomes both qkOrderNo and orderId. An absent user yields an empty uid.
     */
    override fun onOrderCreated(goodsId: String, quickOrderId: String) {
        OrderStore.getInstance().orderInfo.qkOrderNo = quickOrderId
        dismissLoading()
        OrderStore.getInstance().orderId = quickOrderId
        val uid = DataManager.userData?.uid ?: ""
        try {
            billingManager?.launchBilling(
                this,
                goodsId,
                uid,
                quickOrderId,
                PurchaseListener(this@GoogleBillingV5Activity)
            )
        } catch (t: Throwable) {
            Log.w(TAG, "launchBilling " + t.message)
            finishWithError("launchBilling " + t.message)
        }
        // Cleared even if launching threw. finishWithError has already reported that case, so a
        // later page close does not also report a cancel.
        launchPending = false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        showLoading("")
        try {
            // If the stored order was never initialised, this throws and the activity closes
            // without any pay callback.
            OrderStore.getInstance().orderInfo.changeType(30)
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
            dismissAndFinish()
            return
        }
        // Example: skuType "subs" gives inAppPurchase false and the signature "SUBSCRIPTIONS-V3".
        // Any other value gives true and "SIGNATURE-V3". A single-player game then replaces either
        // with "SINGLEPLAYERGAME-V3".
        inAppPurchase = "subs" != OrderStore.getInstance().orderInfo.skuType
        presenter.setSignature(if (inAppPurchase) "SIGNATURE-V3" else "SUBSCRIPTIONS-V3")
        val dataManager = DataManager
        if (dataManager.initData.productConfig.isSingleGame) {
            presenter.setSignature("SINGLEPLAYERGAME-V3")
        }
        // When this switch is on, billing is skipped completely. A payment is tracked with an
        // empty profile and no purchase, success is reported with an empty quick order number, and
        // the activity closes.
        if (dataManager.initData.productConfig.adZhifuSwt) {
            val originOrderInfo = OrderStore.getInstance().orderInfo
            Log.d(TAG, "pay report test $originOrderInfo")
            EventTracker.trackPay(
                originOrderInfo.amount.toString(),
                originOrderInfo.productOrderId,
                "",
                originOrderInfo.goodsId,
                originOrderInfo.orderSubject,
                originOrderInfo.suggestCurrency,
                null
            )
            val cb = SDKImpl.getInstance().paySdkCallback
            cb?.onPaySuccess(
                originOrderInfo.productOrderId,
                "",
                originOrderInfo.goodsId,
                originOrderInfo.extrasParams
            )
            dismissAndFinish()
            return
        }
        // A successful connection starts the chain: support check, owned-purchase query, product
        // lookup, then order creation.
        billingManager?.connect(this, object : BillingManager.ConnectListener {
            override fun onConnectSuccess() {
                checkProductDetailSupport()
            }

            override fun onError(message: String) {
                finishWithError(message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the connection, then drops the manager so its late callbacks do nothing.
        billingManager?.release()
        billingManager = null
    }

    override fun createPresenter(): BillingV5Presenter = BillingV5Presenter(this)

    /**
     * Called when order creation fails: shows and logs the message, then reports the failure.
     */
    override fun showError(msg: String) {
        showLongToast(msg)
        AppUtils.reportFailure("create order failed", msg)
        finishWithError(msg)
    }

    override fun onVerifyFailed(purchase: Purchase, responseError: ApiException) {
        try {
            // Only a positive error code is passed on to the billing manager. Exceptions from that
            // path are logged and the failure handling continues.
            if (responseError.errorCode > 0) {
                billingManager?.handleVerifyFailure(this, purchase, responseError.errorCode)
            }
        } catch (e: Exception) {
            Log.w(TAG, "onVerifyPurchaseFail getErrorId exception " + e.message)
        }
        val errorMessage = responseError.errorMsg
        showLongToast(errorMessage)
        AppUtils.reportFailure("verify purchase failed", errorMessage)
        // A single-player game already got a success callback in handlePurchase, so it only closes
        // here instead of reporting a failure.
        if (DataManager.initData.productConfig.isSingleGame) {
            dismissAndFinish()
        } else {
            finishWithError(errorMessage)
        }
    }

    override fun onVerifySuccess(purchase: Purchase, hasConsumed: Boolean) {
        // Acknowledges before reporting. For a single-player game, only the acknowledgement and
        // closing happen here, because its callbacks were sent in handlePurchase.
        billingManager?.acknowledgePurchase(this, purchase) { success: Boolean, errorMsg: String ->
            if (!DataManager.initData.productConfig.isSingleGame) {
                if (!success) {
                    finishWithError(errorMsg)
                    // Leaves the lambda, so dismissAndFinish below is skipped; finishWithError has
                    // already closed the activity.
                    return@acknowledgePurchase
                }
                uploadPayInfo(purchase, hasConsumed)
                // Both success callbacks run on the UI thread, after the payment has been tracked.
                runOnUiThread {
                    val orderInfo = OrderStore.getInstance().orderInfo
                    val cb = SDKImpl.getInstance().paySdkCallback
                    cb.onPaySuccess(
                        orderInfo.productOrderId,
                        orderInfo.qkOrderNo,
                        orderInfo.goodsId,
                        orderInfo.extrasParams
                    )
                    SDKImpl.getInstance().googlePaySdkCallback
                        .onPaySuccessWithPurchase(
                            orderInfo.productOrderId,
                            orderInfo.qkOrderNo,
                            hasConsumed,
                            purchase
                        )
                }
            }
            dismissAndFinish()
        }
    }
}
