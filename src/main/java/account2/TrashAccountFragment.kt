/*
 * First step of account deletion: a two-button screen that sends no request itself and only
 * forwards yes to onConfirm and no to onCancel.
 */
package account2

import android.view.View
import android.widget.Button
import com.misavo.game.R
import com.misavo.game.base.LoadingFragment

class TrashAccountFragment(
    private val listener: TrashAccountListener,
) : LoadingFragment() {

    interface TrashAccountListener {
        fun onConfirm()
        fun onCancel()
    }

    override val layoutId: Int get() {
        return R.layout.qg_fragment_trash_account
    }

    override fun initViews() {

    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun bindViews(view: View) {
        view.run {
            // With the ?. lookups, a layout lacking either button id leaves that action unwired
            // instead of crashing.
            findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.apply {
                setOnClickListener {
                    listener.onConfirm()
                }
            }
            findViewById<Button>(R.id.hw_btn_destroy_account_mo)?.apply {
                setOnClickListener {
                    listener.onCancel()
                }
            }
        }
    }
}
