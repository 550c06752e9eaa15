package app.manager

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.misavo.game.R
import com.qg.easyfloat.widget.ParentFrameLayout
import floatconfig.FloatConfig

/**
 * Holds the click listener of the floating user-centre menu; setting one replaces the previous.
 * Also shows the menu's floating entry: tapping it opens the items, and the chosen item's id
 * (its tag, 1–4) reaches the listener.
 */
object MenuRegistry {
    private var clickListener: MenuClickListener? = null
    private var floatView: ParentFrameLayout? = null

    fun setClickListener(listener: MenuClickListener?) {
        // null clears the listener; taps on an item then only close the list.
        clickListener = listener
    }

    /** Shows the entry on the activity, in place of one shown before. */
    fun show(activity: Activity) {
        // Hides first, so calling show twice never stacks two entries.
        hide()
        val root = ParentFrameLayout(activity, FloatConfig("qg_user_center_menu"))
        LayoutInflater.from(activity).inflate(R.layout.qg_float_menu, root, true)
        val items = root.findViewById<ViewGroup>(R.id.qg_float_items)
        root.findViewById<View>(R.id.qg_float_entry).setOnClickListener {
            items.visibility = if (items.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        for (i in 0 until items.childCount) {
            items.getChildAt(i).setOnClickListener { item ->
                items.visibility = View.GONE
                // Each item's tag must be numeric text, e.g. "3" gives 3. Any other tag fails the
                // cast or the parse.
                clickListener?.onMenuItemClick(item, (item.tag as String).toShort())
            }
        }
        // Laid over the activity's content at its own wrapped size.
        activity.addContentView(root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        floatView = root
    }

    fun hide() {
        // Detaches the entry from whatever parent holds it; an entry that is already detached is
        // just dropped.
        floatView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        floatView = null
    }
}
