package prefs

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.TextView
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
        Log.d(TAG, activity.javaClass.simpleName + " clause agreed=" + AgreementPrefs.isAgreed(activity))
    }

    /**
     * Puts the clause text into textView with its two titles (in 《》 or quotes) linked to the
     * service agreement (1) and the privacy policy (2).
     */
    fun setupClause(activity: Activity, textView: TextView?) {
        if (textView == null) return
        val content = activity.getString(R.string.qg_agree_service_and_policy)
        val bracketed = content.contains("《")
        val open = if (bracketed) "《" else "\""
        val close = if (bracketed) "》" else "\""
        val start1 = content.indexOf(open)
        val end1 = content.indexOf(close, start1 + 1)
        val start2 = content.indexOf(open, end1 + 1)
        val end2 = content.indexOf(close, start2 + 1)
        val text = SpannableStringBuilder(content)
        if (start1 >= 0 && end1 > start1) {
            text.setSpan(AgreementSpan(activity, 1), start1, end1 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (end1 > start1 && start2 > end1 && end2 > start2) {
            text.setSpan(AgreementSpan(activity, 2), start2, end2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
        textView.text = text
    }
}
