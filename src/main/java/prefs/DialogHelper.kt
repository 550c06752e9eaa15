/*
 * Inflates a confirm layout and fills its title and message views. It then wraps the layout in a
 * Dialog with a custom style and shows it. The single wired button only dismisses the dialog, and
 * nothing is returned to the caller.
 */
package prefs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.misavo.game.R

object DialogHelper {
    fun showConfirmDialog(context: Context, title: String, message: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.qg_dialog_with_confirm, null)

        val txtTitle = view.findViewById<TextView>(R.id.dialog_txt_title)
        val txtMessage = view.findViewById<TextView>(R.id.dialog_txt_message)
        val btnConfirm = view.findViewById<Button>(R.id.dialog_left_btn)

        txtTitle.text = title
        txtMessage.text = message

        val dialog = Dialog(context, R.style.hw_activityDialog)
        dialog.setContentView(view)

        btnConfirm.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
