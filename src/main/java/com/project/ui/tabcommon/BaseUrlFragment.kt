/*
 * Shows a web page in a fragment: instance stores the URL and title in the arguments bundle,
 * getExtrasData reads them back, and doLogicFunc and setWebUrl hand them to the base web fragment.
 */
package com.project.ui.tabcommon

import android.os.Bundle

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.ui.base.AgentWebFragment

class BaseUrlFragment : AgentWebFragment<BaseView, BasePresenter<BaseView>>() {

    /**
     * Both fields are lateinit, so getExtrasData must run before doLogicFunc or setWebUrl read
     * them, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mWebTitle: String
    private lateinit var mWebUrl: String

    companion object {
        fun instance(url: String, title: String): BaseUrlFragment {
            val webFragment = BaseUrlFragment()
            val bundle = Bundle()
            bundle.putString("web_url", url)
            bundle.putString("web_title", title)
            webFragment.arguments = bundle

            return webFragment
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        // The keys must match those in instance, and a missing key yields an empty string.
        mWebUrl = bundle.getString("web_url", "")
        mWebTitle = bundle.getString("web_title", "")
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(mWebTitle)
    }

    override fun setWebUrl(): String {
        return mWebUrl
    }
}
