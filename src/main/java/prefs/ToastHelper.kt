/*
 * Shows short toasts. It prefers a custom centred layout tied to a live activity and falls back to
 * a plain toast on the SDK's context. The resource overload resolves the string first, which
 * yields null when the activity is null, and then passes it on to the text overload.
 */
package prefs

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.misavo.game.R
import com.misavo.game.SDKImpl

object ToastHelper {
    fun showToast(activity: Activity?, resId: Int) {
        val text = activity?.getString(resId)
        showToast(activity, text)
    }

    fun showToast(activity: Activity?, text: String?) {
        // A destroyed or finishing activity is treated like a null one, so its views are never
        // used for inflation.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            showFallbackToast(text)
            return
        }
        val layout = View.inflate(activity, R.layout.qg_toast, activity.findViewById(R.id.toast_layout))
        val textView: TextView = layout.findViewById(android.R.id.message)
        textView.text = text

        val toast = Toast(activity.applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }

    // Used when no live activity is available: plain toast on the SDK's context.
    private fun showFallbackToast(text: String?) {
        // Null or empty text, or a missing SDK context, shows nothing at all.
        if (text == null || TextUtils.isEmpty(text) || SDKImpl.getInstance().getContext() == null) return
        Toast.makeText(SDKImpl.getInstance().getContext(), text, Toast.LENGTH_SHORT).show()
    }
}
