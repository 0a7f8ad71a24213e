/*
 * Builds the main screen as four tab fragments in one container, switched by a bottom bar.
 * onLazyInitView creates and loads the fragments and shows the first one. doLogicFunc adds four
 * tabs whose positions index the same mFragment array, so the tab order and the array order must
 * match.
 */
package com.project.ui

import android.os.Bundle
import android.widget.FrameLayout
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabhome.HomeFragment
import com.project.ui.tabmine.MineFragment
import com.project.ui.tabshare.ShareListFragment
import com.project.ui.tabthematic.ThematicListFragment
import com.project.widget.bottomview.BottomBar
import com.project.widget.bottomview.BottomBarTab
import com.video.project.flyyan.R
import me.yokeyword.fragmentation.SupportFragment

/**
 *    desc   : 主Fragment
 */
class MainFragment : BaseNormalFragment() {

    /**
     * Holds the four tab fragments by position. Each entry stays null until onLazyInitView fills
     * it.
     */
    private var mFragment = arrayOfNulls<SupportFragment>(4)
    companion object{
        private const val FIRST = 0
        private const val SECOND = 1
        private const val THIRD = 2
        private const val FOUR = 3
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_main
    }

    override fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(true).transparentStatusBar().init()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mFragment[FIRST] = HomeFragment()
        mFragment[SECOND] = ThematicListFragment()
        mFragment[THIRD] = ShareListFragment()
        mFragment[FOUR] = MineFragment()
        // All four fragments are added to the frameLayout container at once, with FIRST visible
        // and the rest hidden, so switching tabs later only shows and hides them.
        loadMultipleRootFragment(
            requireView().findViewById<FrameLayout>(R.id.frameLayout).id,
            FIRST,
            *mFragment
        )
    }

    override fun doLogicFunc() {
        // Tabs are added in the same order as mFragment, so the Nth tab selects mFragment[N].
        requireView().findViewById<BottomBar>(R.id.bottomBar)
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_one,
                    getString(R.string.string_menu_one)
                )
            )
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_two,
                    getString(R.string.string_menu_two)
                )
            )
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_three,
                    getString(R.string.string_menu_three)
                )
            )
            .addItem(
                BottomBarTab(
                    context,
                    R.drawable.selector_menu_four,
                    getString(R.string.string_menu_four)
                )
            )

        requireView().findViewById<BottomBar>(R.id.bottomBar)
            .setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
                // Shows the new tab's fragment and hides the previous one. For example, picking
                // the third tab after the first shows mFragment[2] and hides mFragment[0]. This
                // depends on onLazyInitView having filled the array first.
                override fun onTabSelected(position: Int, prePosition: Int): Boolean {
                    showHideFragment(mFragment[position], mFragment[prePosition])
                    return true
                }

                override fun onTabUnselected(position: Int) {

                }

                override fun onTabReselected(position: Int) {

                }
            })
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

}
