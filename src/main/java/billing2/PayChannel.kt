package billing2

import android.app.Activity
import com.misavo.game.bean.QGOrderInfo
import com.misavo.game.bean.QGRoleInfo
import com.misavo.game.pay.activity.GoogleBillingV5Activity

/**
 * Holds the order being paid and its role, which the purchase screen reads through OrderStore,
 * and the orders known by their SDK order number (the purchase's obfuscated profile id).
 */
open class PayChannel {
    /**
     * Read only after pay has run; reading before then throws.
     */
    lateinit var orderInfo: QGOrderInfo
    lateinit var roleInfo: QGRoleInfo

    private val orders = HashMap<String, QGOrderInfo>()

    /**
     * The SDK order number of the current order; setting it files the current order under it.
     */
    var orderId: String = ""
        set(value) {
            // Setting the id before any pay stores it without filing an order; setting the same id
            // again refiles it with the current order.
            field = value
            if (this::orderInfo.isInitialized) {
                orders[value] = orderInfo
            }
        }

    open fun pay(activity: Activity, orderInfo: QGOrderInfo, roleInfo: QGRoleInfo) {
        this.orderInfo = orderInfo
        this.roleInfo = roleInfo
    }

    fun launchPayment(activity: Activity) {
        GoogleBillingV5Activity.start(activity)
    }

    /**
     * Null for a profile id that was never filed or was removed.
     */
    fun getOrderInfoByProfileId(profileId: String): QGOrderInfo? = orders[profileId]

    fun saveOrderInfo(orderInfo: QGOrderInfo) {
        // An order without qkOrderNo is not filed.
        orderInfo.qkOrderNo?.let { orders[it] = orderInfo }
    }

    fun removeOrderInfo(profileId: String) {
        orders.remove(profileId)
    }
}
