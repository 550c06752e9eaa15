package prefs

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.agreement.AgreementSpan
import com.misavo.game.R

/**
 * The terms-of-service / privacy-policy clause shown on the login and register screens.
 */
object ClauseHelper {
    private const val TAG = "QGClauseHelper"

    /**
     * Reports whether the terms were accepted on this device when a screen opens.
     */
    fun checkClause(activity: Activity) {
        // Only logs the stored flag; it neither blocks nor prompts.
        Log.d(TAG, activity.javaClass.simpleName + " clause agreed=" + AgreementPrefs.isAgreed(activity))
    }

    /**
     * Puts the clause text into textView with its two titles (in 《》 or quotes) linked to the
     * service agreement (1) and the privacy policy (2); the agreement screen and the login and
     * register forms share it.
     */
    fun setupClause(activity: Activity, textView: TextView?) {
        val agreementContent = activity.getString(R.string.qg_agree_service_and_policy)
        var agreement1StartPos: Int
        var agreement1EndPos: Int
        var agreement2StartPos: Int

        var agreement2EndPos: Int
        // Locate the two agreement titles, marked either by straight quotes or by 《》 brackets
        if (!agreementContent.contains("《")) {
            // The four straight quotes are taken in order. In Read "T" and "P", the first title
            // spans 5 to 7 and the second spans 13 to 15.
            agreement1StartPos = agreementContent.indexOf("\"")
            agreement1EndPos = agreementContent.indexOf("\"", agreement1StartPos + 1)
            agreement2StartPos = agreementContent.indexOf("\"", agreement1EndPos + 1)
            agreement2EndPos = agreementContent.indexOf("\"", agreement2StartPos + 1)
        } else {
            agreement1StartPos = agreementContent.indexOf("《")
            // 》 is searched from the start, so the first 》 closes the first title.
            agreement1EndPos = agreementContent.indexOf("》")
            agreement2StartPos = agreementContent.indexOf("《", agreement1StartPos + 1)
            agreement2EndPos = agreementContent.indexOf("》", agreement1EndPos + 1)
        }

        val agreeSpan = SpannableStringBuilder(agreementContent)
        // Only the first start is checked; the second span's indices are used as found.
        if (agreement1StartPos != -1) {
            // The end is +1 so the closing mark lies inside the span; the quotes or brackets are
            // linked along with the title.
            agreeSpan.setSpan(
                AgreementSpan(activity, 1),
                agreement1StartPos,
                agreement1EndPos + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            agreeSpan.setSpan(
                AgreementSpan(activity, 2),
                agreement2StartPos,
                agreement2EndPos + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // The spans receive taps only through this movement method.
        textView?.movementMethod = LinkMovementMethod.getInstance()
        // Transparent highlight hides the tap flash that LinkMovementMethod draws on clicked
        // spans.
        textView?.setHighlightColor(ContextCompat.getColor(activity, android.R.color.transparent))
        // With a null textView the span is built and then dropped.
        textView?.text = agreeSpan
    }
}
