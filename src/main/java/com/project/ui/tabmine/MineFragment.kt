/*
 * Fills a vertical RecyclerView with five fixed entries, each an IconBean with an id, a label and
 * an icon, and turns a tap into a new screen chosen by that id. The screen is pushed through the
 * parent fragment, so this fragment only works while hosted inside a BaseViewFragment; any other
 * parent fails the cast when an entry is tapped.
 */
package com.project.ui.tabmine

import android.support.v7.widget.LinearLayoutManager
import com.common.base.BaseViewFragment
import com.project.http.entity.IconBean
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabmine.download.DownloadListFragment
import com.project.ui.tabmine.history.HistoryListFragment
import com.project.ui.tabmine.like.LikeListFragment
import com.video.project.flyyan.R
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * The fourth tab: each entry opens its screen through the parent MainFragment.
 */
class MineFragment : BaseNormalFragment() {

    override fun getResourceId(): Int = R.layout.fragment_mine

    override fun doLogicFunc() {
        setTitle(R.string.string_menu_four)
        setBackVisible(false)
        val mineAdapter = MineAdapter()
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        recyclerView.adapter = mineAdapter
        // The ids 0 to 4 set here are what the click handler switches on, so an added entry needs
        // a matching branch below.
        mineAdapter.setNewData(mutableListOf(
                IconBean(0, "播放历史", R.mipmap.icon_mine_history),
                IconBean(1, "我的收藏", R.mipmap.icon_mine_like),
                IconBean(2, "我的缓存", R.mipmap.icon_mine_download),
                IconBean(3, "设置", R.mipmap.icon_mine_settings),
                IconBean(4, "关于我们", R.mipmap.icon_mine_about)))
        // The entry id picks the screen, which the parent MainFragment starts over the tabs.
        mineAdapter.setOnItemClickListener { adapter, view, position ->
            val fragment = when ((adapter.data[position] as IconBean).id) {
                0 -> HistoryListFragment()
                1 -> LikeListFragment()
                2 -> DownloadListFragment()
                // Id 4, like any id not matched above, falls through to AboutFragment.
                3 -> SettingsFragment()
                else -> AboutFragment()
            }
            (parentFragment as BaseViewFragment).start(fragment)
        }
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }
}
