/*
 * Base fragment that inflates a subclass layout and lets the subclass bind its views. It then
 * looks up a loading overlay and its message label, which showLoading and hideLoading toggle.
 * initViews runs once the view exists.
 */
package com.misavo.game.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.misavo.game.R

/**
 * 带有loading效果的fragment
 */
abstract class LoadingFragment : EventBusFragment() {
    private var loadingView: FrameLayout? = null
    private var messageView: TextView? = null

    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * 显示loading界面
     */
    fun showLoading(message: String? = null) {
        loadingView?.visibility = View.VISIBLE
        // A null or empty message hides the label, so the label is shown only for non-empty text.
        if (message != null) {
            if (message.isNotEmpty()) {
                messageView?.visibility = View.VISIBLE
                messageView?.text = message
            } else messageView?.visibility = View.GONE
        } else {
            messageView?.visibility = View.GONE
        }
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainView = inflater.inflate(layoutId, container, false)
        bindViews(mainView)//先绑定完成所有view
        // If the layout lacks loading_view or tv_loading_msg, these lookups return null and the
        // loading calls do nothing.
        loadingView = mainView.findViewById<FrameLayout>(R.id.loading_view)
        messageView = mainView.findViewById<TextView>(R.id.tv_loading_msg)
        return mainView
    }

    abstract fun bindViews(mainView: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has returned, so every view bound in bindViews is ready here.
        initViews()
    }

    abstract fun initViews()
}
