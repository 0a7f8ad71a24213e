/*
 * Shows the about screen with its title and the app version prefixed by "V ".
 */
package com.project.ui.tabmine

import android.widget.TextView
import com.common.utils.AppUtils
import com.project.ui.tabcommon.BaseNormalFragment
import com.video.project.flyyan.R

class AboutFragment : BaseNormalFragment() {


    override fun doLogicFunc() {
        setTitle("关于我们")
        view!!.findViewById<TextView>(R.id.tv_version).text = "V ${AppUtils.getVersionName()}"

    }

    override fun getResourceId(): Int = R.layout.fragment_about
}
