/*
 * Lists the favourites stored in Realm, newest first, and lets the user delete one with a long
 * press or clear them all with the right title button. reqMovieList runs an async query for status
 * "1". Its listener copies the matches out of Realm and passes them to doRightLogic. removeList
 * runs a second async query, sets status to "0" on each match and writes it back. Each
 * RealmResults is kept in resultsList so its listeners can be removed in onDestroyView, before the
 * Realm closes in onDestroy.
 */
package com.project.ui.tabmine.like

import android.view.View
import android.widget.TextView

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.utils.EmptyUtils
import com.project.http.entity.MovieLikeModel
import com.project.ui.BaseListFragment
import com.project.utils.DialogUtils
import com.project.utils.RealmUtils
import com.video.project.flyyan.R

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort

/**
 * 收藏列表
 */
class LikeListFragment : BaseListFragment<MovieLikeModel, LikeListAdapter, BaseView, BasePresenter<BaseView>>() {
    /**
     * Opened lazily on first use and closed in onDestroy, so no query may run after that.
     */
    private val mRealm by lazy { Realm.getDefaultInstance() }
    /**
     * Keeps a reference to each async result so its change listeners can be removed when the view
     * is destroyed.
     */
    private val resultsList = ArrayList<RealmResults<MovieLikeModel>>()

    override fun setLoadHolder() {
        this.configLoadSir(smartRefreshLayout!!, mLoadSir)
    }


    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("我的收藏")

        val tvRight = requireView().findViewById<TextView>(R.id.tv_right)
        tvRight.text = "清空"
        // The query listeners later show or hide this button, depending on whether any favourites
        // remain.
        attachClickListener(requireView().findViewById<TextView>(R.id.tv_right))

        mCommonAdapter.setOnItemLongClickListener { adapter, _, position ->
            DialogUtils.showBaseDialog(_mActivity, "提示", "是否删除当前收藏记录", "放弃", "删除", View.OnClickListener {
                // The long-pressed position is passed on so that a single deletion removes only
                // that row from the adapter.
                this.removeList(adapter.data[position] as MovieLikeModel, position)
            })
            true
        }
    }

    override fun initAdapter(): LikeListAdapter {
        return LikeListAdapter(this)
    }

    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun reqHttpData() {
        statusContent()
        this.reqMovieList()
    }

    override fun onViewClicked(view: View) {
        DialogUtils.showBaseDialog(_mActivity, "提示", "是否清空我的收藏", "放弃", "清空", View.OnClickListener {
            // A null model makes removeList match every stored record instead of one did.
            this.removeList(null, 0)
        })
    }

    override fun onDestroyView() {
        if (EmptyUtils.isNotEmpty(resultsList)) {
            resultsList.forEach {
                it.removeAllChangeListeners()
            }
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        mRealm.close()
        super.onDestroy()
    }

    /**
     * 请求收藏列表
     */
    private fun reqMovieList() {
        val results = mRealm
                .where(MovieLikeModel::class.java)
                .equalTo("status", "1")
                .sort("time", Sort.DESCENDING)
                .findAllAsync()

        // Runs when the async query completes and again whenever the set of matching rows changes.
        val realmChangeListener = RealmChangeListener<RealmResults<MovieLikeModel>> {
            val list = mRealm
                    .copyFromRealm(it) as ArrayList<MovieLikeModel>

            requireView().findViewById<TextView>(R.id.tv_right).visibility = if (EmptyUtils.isEmpty(list)) View.GONE else View.VISIBLE
            this.doRightLogic(list)
            mCommonAdapter.loadMoreEnd()
        }
        results.addChangeListener(realmChangeListener)
        resultsList.add(results)
    }

    /**
     * 删除或者清空列表
     */
    fun removeList(likeModel: MovieLikeModel?, position: Int) {
        val query = mRealm.where(MovieLikeModel::class.java)
        val queryResults: RealmResults<MovieLikeModel> = if (likeModel == null) {
            query.findAllAsync()
        } else {
            query.equalTo("did", likeModel.did).findAllAsync()
        }
        queryResults.addChangeListener(RealmChangeListener<RealmResults<MovieLikeModel>> {
            val newList = mRealm.copyFromRealm(it)

            // The listener is detached on its first call, so the writes below do not run this
            // block again.
            queryResults.removeAllChangeListeners()
            newList.forEach { movieLikeModel ->
                movieLikeModel.status = "0"
                RealmUtils.copyOrUpdateMovieModel(movieLikeModel)

                // When clearing, the list is emptied and the clear button is hidden.
                if (likeModel == null) {
                    requireView().findViewById<TextView>(R.id.tv_right).visibility = View.GONE
                    this.doRightLogic(null)
                } else {
                    // When the deleted favourite is the last row, the list is emptied and the
                    // button is hidden. For example, with 3 rows only the row at position is
                    // removed.
                    if (mCommonAdapter.data.size == 1) {
                        requireView().findViewById<TextView>(R.id.tv_right).visibility = View.GONE
                        this.doRightLogic(null)
                    } else {
                        this.removeData(position)
                    }
                }
            }
        })

        resultsList.add(queryResults)
    }
}
