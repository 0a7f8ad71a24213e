/*
 * A base fragment that embeds an AgentWeb browser in the container of fragment_base_web and loads
 * the URL its subclass returns from setWebUrl. doLogicFunc creates the browser. The pause, resume
 * and destroy-view callbacks forward to the browser's web life cycle, so doLogicFunc must run
 * before any of them, or the lateinit mAgentWeb throws.
 */
package com.project.ui.base

import android.widget.LinearLayout
import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.just.agentweb.AgentWeb
import com.video.project.flyyan.R
import kotlinx.android.synthetic.main.fragment_base_web.*

abstract class AgentWebFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>() {


    companion object {
        const val WEB_URL="web_url"
        const val WEB_Title="web_title"
    }

    private lateinit var  mAgentWeb: AgentWeb


    override fun getResourceId()=R.layout.fragment_base_web

    override fun doLogicFunc() {
        // setWebUrl is read only once, here, so a later change to its result does not affect the
        // loaded page.
        mAgentWeb=AgentWeb.with(this)
            .setAgentWebParent(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(setWebUrl())

    }

    override fun createPresenterInstance(): Nothing? =null


    open fun setTitle(title: String){
        // tv_title is a synthetic view lookup, so this works only while the fragment's view
        // exists.
        tv_title.text=title
    }

    abstract fun setWebUrl():String


   override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }
    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

   override fun onDestroyView() {
       mAgentWeb.clearWebCache()
       mAgentWeb.webLifeCycle.onDestroy()
    //在Fragment视图销毁的时候，销毁WebView的资源。
        super.onDestroyView()
    }


    override fun initSwipeEnable()=true



}
