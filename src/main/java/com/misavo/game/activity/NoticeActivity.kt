/*
 * Shows the notices in DataManager.notices in a WebView, with one radio-button tab per notice.
 * onCreate builds the tabs, tags each one with its list index, and renders the first notice.
 * Checking a tab renders the notice at that tab's index. onDestroy empties and destroys the
 * WebView.
 */
package com.misavo.game.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.misavo.game.R
import com.misavo.game.base.BaseActivity
import app.manager.DataManager

class NoticeActivity : BaseActivity() {

  private var webView: WebView? = null
  private val tag = "QGNoticeAct"

  /**
   * webView 配置
   */
  private fun setupWebView() {
    // Resources in the notice HTML are loaded without the cache, and JavaScript is enabled so
    // scripts inside the content run.
    webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
    webView?.settings?.javaScriptEnabled = true
  }

  /**
   * 渲染公告
   */
  private fun loadNotice(index: Int) {
    // This guard turns an empty list into a no-op, so loadNotice(0) with no notices leaves the
    // view blank.
    if (index >= DataManager.notices.size) {
      return
    }
    val model = DataManager.notices[index]
    // The notice content is inline HTML, not a URL.
    webView?.loadDataWithBaseURL("", model.content, "text/html", "utf-8", null)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.qg_activity_notice)
    webView = findViewById(R.id.noticeWebview)
    findViewById<View>(R.id.flBlack)?.setOnClickListener(::onCloseClicked)
    this.setupWebView()
    for (i in 0 until DataManager.notices.size) {
      val layoutType = findViewById<LinearLayout>(R.id.ll_type)
      addNoticeTab(layoutType, i, DataManager.notices[i].title)
    }
    loadNotice(0)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The view is loaded with an empty page and its history cleared before destroy, so it drops
    // the last notice.
    webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
    webView?.clearHistory()
    webView?.destroy()
  }

  private fun addNoticeTab(llType: LinearLayout, index: Int ,title: String) {
    val typeView = View.inflate(this@NoticeActivity, R.layout.qg_view_notice_title, null)
    val rbNotice = typeView as RadioButton
    // Pre-checking the first tab matches loadNotice(0) in onCreate, and because the listener is
    // not attached yet, this does not trigger a second load.
    if (index == 0) {
      rbNotice.isChecked = true
    }
    rbNotice.setText(title.trim())
    // The tab's id and tag are both its position; onTabChecked casts the tag to Int, so it must
    // stay an Int.
    rbNotice.id = index
    rbNotice.tag = index
    rbNotice.setOnCheckedChangeListener(::onTabChecked)
    val lp = RadioGroup.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    lp.setMargins(0, 0, 0, 0)
    llType.addView(typeView, lp)
  }

  private fun onCloseClicked(v: View) {
    finish()
  }

  private fun onTabChecked(buttonView: CompoundButton, isChecked: Boolean) {
    // Unchecking also fires this listener; only the newly checked tab loads a notice.
    if (isChecked) {
      val index = buttonView.tag as Int
      loadNotice(index)
    }
  }
}
