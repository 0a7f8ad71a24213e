/*
 * Shows the play history stored in Realm as a list grouped under date headers. Entries are marked
 * deleted with status "0" instead of being removed. reqMovieList watches entries with status "1"
 * through an async query. Each time that query delivers, the list is rebuilt by createListData and
 * the "清空" button is shown or hidden. removeList marks one entry, or every entry, as deleted and
 * then updates the adapter. Each async query is kept in resultsList so onDestroyView can detach
 * its listener before onDestroy closes the Realm.
 */
package com.project.ui.tabmine.history

import android.view.View
import android.widget.TextView

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.utils.EmptyUtils
import com.project.http.entity.MovieHistoryModel
import com.project.http.entity.SectionMovieHistoryModel
import com.project.ui.BaseListFragment
import com.project.utils.DateUtils
import com.project.utils.DialogUtils
import com.project.utils.RealmUtils
import com.video.project.flyyan.R

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

/**
 * 播放历史
 */
class HistoryListFragment : BaseListFragment<SectionMovieHistoryModel, HistoryListAdapter, BaseView, BasePresenter<BaseView>>() {

    private val mRealm: Realm by lazy { Realm.getDefaultInstance() }
    /**
     * Holds every async query this fragment starts, so their change listeners can be detached when
     * the view goes.
     */
    private val resultsList : ArrayList<RealmResults<MovieHistoryModel>> = ArrayList()

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun createPresenterInstance(): Nothing? = null

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("播放历史")
        view!!.findViewById<TextView>(R.id.tv_right).text = "清空"
        attachClickListener(view?.findViewById<TextView>(R.id.tv_right)!!)

        // Header rows have a null t, so a long press on a header returns false and opens no
        // dialog.
        mCommonAdapter.setOnItemLongClickListener { adapter, _, position ->
            val model = (adapter.data[position] as SectionMovieHistoryModel).t ?: return@setOnItemLongClickListener false
            DialogUtils.showBaseDialog(_mActivity, "提示", "是否删除当前历史记录", "放弃", "删除", View.OnClickListener {
                removeList(model, position)
            })
            return@setOnItemLongClickListener true
        }
    }

    override fun initAdapter(): HistoryListAdapter {
        return HistoryListAdapter(this)
    }

    override fun reqHttpData() {
        statusContent()
        reqMovieList()
    }

    override fun onViewClicked(view: View) {
        DialogUtils.showBaseDialog(_mActivity, "提示", "是否清空播放历史", "放弃", "清空", View.OnClickListener {
            removeList(null, 0)
        })
    }

    override fun onDestroyView() {
        // Listeners are detached here because they use view!!, which must not run after the view
        // is gone.
        if(EmptyUtils.isNotEmpty(resultsList)){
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

    private fun reqMovieList() {
        // findAllAsync returns at once; the listener fires when the query loads and again on later
        // changes to matching rows, and each time it rebuilds the whole list.
        mRealm.where(MovieHistoryModel::class.java)
            .equalTo("status", "1")
            .sort("time", Sort.DESCENDING)
            .findAllAsync().let { results ->
                results.addChangeListener { changedResults: RealmResults<MovieHistoryModel>? ->
                    val list = mRealm.copyFromRealm(changedResults) as ArrayList<MovieHistoryModel>
                    // The clear button is hidden whenever no history is left.
                    view!!.findViewById<TextView>(R.id.tv_right).visibility =
                        if (EmptyUtils.isEmpty(list)) View.GONE else View.VISIBLE
                    createListData(list)
                }
                resultsList.add(results)
            }
    }

    private fun createListData(list: ArrayList<MovieHistoryModel>) {
        // An empty history goes to doRightLogic as null.
        if (EmptyUtils.isEmpty(list)) {
            doRightLogic(null)
            return
        }
        val res: ArrayList<SectionMovieHistoryModel> = arrayListOf()
        // Example: if getShortTime gives A, A, B for three newest-first entries, the result is
        // [header A, item1, item2, header B, item3].
        var current = ""
        list.forEach {
            val shortTime = DateUtils.getShortTime(it.time)
            if (current != shortTime) {
                current = shortTime
                res.add(SectionMovieHistoryModel(shortTime))
            }
            res.add(SectionMovieHistoryModel(it))
        }
        doRightLogic(res)
        mCommonAdapter.loadMoreEnd()
    }

    /**
     * 清空 or 删除
     */
    internal fun removeList(historyModel: MovieHistoryModel?, position: Int) {
        // A null historyModel matches every row whatever its status; otherwise only rows with the
        // same did match. The listener is removed on its first delivery, so the marking runs once
        // per call.
        mRealm.where(MovieHistoryModel::class.java).let { query ->
            (if (historyModel == null) query.findAllAsync() else
                query.equalTo("did", historyModel.did).findAllAsync()).let { results ->
                results.addChangeListener { changedResults ->
                    mRealm.copyFromRealm(changedResults).let {
                        results?.removeAllChangeListeners()
                        it.forEach { model ->
                            model?.status = "0"
                            RealmUtils.copyOrUpdateMovieModel(model)
                            if (historyModel == null) {
                                view!!.findViewById<TextView>(R.id.tv_right).visibility =
                                    View.GONE
                                doRightLogic(null)
                            } else {
                                // When the adapter holds a single row, the list is emptied;
                                // otherwise only the row at the long-pressed position is removed.
                                if (mCommonAdapter.data.size == 1) {
                                    view!!.findViewById<TextView>(R.id.tv_right).visibility =
                                        View.GONE
                                    doRightLogic(null)
                                } else {
                                    removeData(position)
                                }
                            }
                        }
                    }
                }
                // Kept so the listener can still be detached if the view is destroyed before the
                // query delivers.
                resultsList.add(results)
            }
        }
    }
}
