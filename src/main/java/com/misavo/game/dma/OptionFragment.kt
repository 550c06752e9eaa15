/*
 * Shows a list of DataItem options in a ListView through OptionListAdapter. The list travels in
 * the fragment arguments under "data_list" and is read back in onCreate. refreshOptions asks the
 * adapter to redraw.
 */
package com.misavo.game.dma

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.misavo.game.R
import items.DataItem

class OptionFragment : Fragment() {
    companion object Factory {
        fun newInstance(options: ArrayList<DataItem?>?): OptionFragment {
            val fragment: OptionFragment = OptionFragment()
            val args = Bundle()
            // Kept in the arguments, so the list comes back when the system recreates the
            // fragment.
            args.putParcelableArrayList("data_list", options)
            fragment.setArguments(args)
            return fragment
        }
    }

    private var options: ArrayList<DataItem>? = null
    private var adapter: OptionListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getArguments() != null) {
            options = getArguments()!!.getParcelableArrayList<DataItem>("data_list")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.hw_dma_fragment_option, container, false)

        // 初始化 ListView
        val listView: ListView = view.findViewById<ListView>(R.id.lv_option)
        val activity = getActivity()
        // Without an activity or a list no adapter is set, the list stays empty, and
        // refreshOptions does nothing.
        if (activity != null && options != null) {
            adapter = OptionListAdapter(activity, options!!)

            listView.setAdapter(adapter)
        }

        return view
    }

    fun refreshOptions() {
        // The adapter exists only after onCreateView, so calls made before the view is built have
        // no effect.
        adapter?.notifyDataSetChanged()
    }
}
