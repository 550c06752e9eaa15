/*
 * Styles and handles taps on a link inside agreement text. On a click it picks a DataManager field
 * by type and opens a non-empty value through HWWebViewActivity. If that value is empty, it asks
 * ApiClient for configuration instead. Drawing colours the link from a colour resource and removes
 * the underline.
 */
package app.agreement

import android.app.Activity
import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.manager.DataManager
import app.usercenter.ApiClient
import com.misavo.game.R
import com.misavo.game.SDKImpl
import com.misavo.game.activity.HWWebViewActivity
import java.lang.ref.WeakReference

/**
 * Clickable span that opens one of three documents chosen by type: 1 uses
 * DataManager.serviceAgreementUrl, 2 uses DataManager.privacyPolicyUrl, and any other value uses
 * DataManager.agreementUrl.
 */
class AgreementSpan(activity: Activity, private val type: Int) : ClickableSpan() {
    /**
     * A weak reference keeps a span held by its text from pinning the activity. Once the reference
     * is cleared, a click on a loaded URL opens nothing.
     */
    private val activityRef = WeakReference(activity)
    /**
     * This holds a colour resource id, not a resolved colour. It is resolved only in
     * updateDrawState.
     */
    private var linkColor = R.color.qg_agreement_service_and_policy_color

    /**
     * linkColor must be a colour resource id, because updateDrawState passes it to
     * ContextCompat.getColor.
     */
    constructor(activity: Activity, type: Int, linkColor: Int) : this(activity, type) {
        this.linkColor = linkColor
    }

    override fun onClick(widget: View) {
        val context = activityRef.get()
        when(type) {
            // A value starting with "http" is opened as a page, and anything else goes to
            // openContent with the same title. An empty value skips this branch, so control falls
            // through to requestConfig.
            1 -> if (!TextUtils.isEmpty(DataManager.serviceAgreementUrl)) {
                if (context != null) {
                    if (DataManager.serviceAgreementUrl.startsWith("http")) {
                        HWWebViewActivity.openUrl(context, context.getString(R.string.qg_agreement_service), DataManager.serviceAgreementUrl)
                    } else {
                        HWWebViewActivity.openContent(context, context.getString(R.string.qg_agreement_service), DataManager.serviceAgreementUrl)
                    }
                }
                // Returning here keeps requestConfig from running once a value was present, even
                // when the activity is already gone.
                return
            }

            2 -> if (!TextUtils.isEmpty(DataManager.privacyPolicyUrl)) {
                if (context != null) {
                    if (DataManager.privacyPolicyUrl.startsWith("http")) {
                        HWWebViewActivity.openUrl(context, context.getString(R.string.qg_agreement_policy), DataManager.privacyPolicyUrl)
                    } else {
                        HWWebViewActivity.openContent(context, context.getString(R.string.qg_agreement_policy), DataManager.privacyPolicyUrl)
                    }
                }
                return
            }

            else -> if (!TextUtils.isEmpty(DataManager.agreementUrl)) {
                if (context != null) {
                    if (DataManager.agreementUrl.startsWith("http")) {
                        HWWebViewActivity.openUrl(context,
                                context.getString(R.string.qg_agreement_third_service),
                                DataManager.agreementUrl)
                    } else {
                        HWWebViewActivity.openContent(context,
                                context.getString(R.string.qg_agreement_third_service),
                                DataManager.agreementUrl)
                    }
                }
                return
            }
        }
        // This is reached only when the selected field is empty, for example type 2 with an empty
        // privacyPolicyUrl. In that case the tap opens nothing.
        ApiClient.requestConfig()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The SDK context is used rather than the weak activity. When it is null, the paint keeps
        // the colour set by super.
        val context: Context? = SDKImpl.getInstance().getContext()
        if (context != null) {
            ds.color = ContextCompat.getColor(context, linkColor)
        }
        ds.isUnderlineText = false
    }
}
