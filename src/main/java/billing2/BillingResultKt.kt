/*
 * Adds a shorthand check that a billing call returned the OK response code.
 */
package billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

fun BillingResult.isSuccess(): Boolean {
    return responseCode == BillingClient.BillingResponseCode.OK
}
