/*
 * Binds a list of DataItem entries to list rows. Each row is inflated once, and its child views
 * are cached in a ViewHolder stored in the row's tag, so recycled rows skip the lookups. Every
 * row's checkbox reads and writes the single static consent value on DMAOptionUI2ConfigActivity,
 * so all rows show the same checked state. Rows with a sub-description get an arrow icon that
 * expands or collapses it through toggleDescription.
 */
package com.misavo.game.dma

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.misavo.game.R
import items.DataItem
import java.util.ArrayList

class OptionListAdapter(
    private val context: Context,
    private val dataSource: ArrayList<DataItem>
) : BaseAdapter() {

    private val inflater = (context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

    /**
     * Caches a row's child views. A field stays null if the layout has no matching id, which is
     * why the code below uses safe calls.
     */
    private class ViewHolder {
        var titleText: TextView? = null
        var subDescText: TextView? = null
        var descText: TextView? = null
        var checkBox: CheckBox? = null
        var moreIcon: ImageView? = null
    }

    override fun getCount(): Int = dataSource.size

    override fun getItem(position: Int): Any = dataSource[position]

    /**
     * The position doubles as the id, so ids follow row order rather than the item itself.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: ViewHolder

        if (view == null) {
            view = inflater.inflate(R.layout.hw_dma_option_list_item, parent, false)
            holder = ViewHolder().apply {
                titleText = view.findViewById(R.id.tv_title)
                descText = view.findViewById(R.id.tv_desc)
                subDescText = view.findViewById(R.id.tv_desc2)
                moreIcon = view.findViewById(R.id.iv_more)
                checkBox = view.findViewById(R.id.cb_option)
                view.tag = this
            }
        } else {
            // Recycled rows carry a ViewHolder here because each new row sets one as its tag when
            // it is inflated.
            holder = view.tag as ViewHolder
        }

        val item = getItem(position) as DataItem
        holder.titleText?.text = item.title
        holder.descText?.text = item.description
        // The box is checked only when consent equals 1; any other value shows it unchecked.
        holder.checkBox?.isChecked = DMAOptionUI2ConfigActivity.consent == 1
        holder.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onOptionCheckedChanged(buttonView, isChecked)
        }

        // A null or empty sub-description hides both the arrow and the extra text.
        if (TextUtils.isEmpty(item.subDescription)) {
            holder.moreIcon?.visibility = View.GONE
            holder.subDescText?.visibility = View.GONE
        } else {
            holder.moreIcon?.visibility = View.VISIBLE
            holder.moreIcon?.setOnClickListener {
                toggleDescription(holder, item, it)
            }
        }

        return view!!
    }

    private fun onOptionCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked stores 1 and unchecked stores 0, which matches the test used when rows are
        // bound.
        DMAOptionUI2ConfigActivity.consent = if (isChecked) 1 else 0
    }

    // Expands or collapses the extra description and flips the arrow icon accordingly.
    private fun toggleDescription(holder: ViewHolder, item: DataItem, view: View) {
        // A missing sub-text view counts as GONE. So a tap on a collapsed row turns it from GONE
        // to VISIBLE, shows the up arrow and fills in the text; the next tap hides it and shows
        // the down arrow.
        val currentVisibility = holder.subDescText?.visibility ?: View.GONE
        val newVisibility = if (currentVisibility == View.VISIBLE) View.GONE else View.VISIBLE
        val icon = if (newVisibility == View.VISIBLE) R.drawable.dma_arrow_up else R.drawable.dma_arrow_down

        holder.subDescText?.visibility = newVisibility
        if (newVisibility == View.VISIBLE) {
            holder.subDescText?.text = item.subDescription
        }
        holder.moreIcon?.setImageResource(icon)
    }
}
