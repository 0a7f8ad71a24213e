/*
 * Runs a paged list screen: a pull-to-refresh layout wraps a RecyclerView, and a quick adapter is
 * filled one page at a time and switched between content, empty, error and no-network states.
 * doLogicFunc sets things up in a fixed order: views, load holder, adapter and RecyclerView,
 * refresh listener, then a delayed first request. Subclasses supply the adapter and reqHttpData,
 * and report back through doRightLogic on success or setErrorData on failure. mPageIndex is the
 * shared page state: load-more raises it, refresh and result callbacks reset it to PAGE_START, and
 * a failed later page lowers it again.
 */
package com.project.ui

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.base.LoadingCallback
import com.common.manager.Constants
import com.common.utils.EmptyUtils
import com.common.utils.NetworkUtils
import com.common.utils.ViewUtils
import com.kingja.loadsir.core.LoadSir
import com.project.widget.CustomLoadMoreView
import com.project.widget.loadsir.ErrorCallback
import com.project.widget.loadsir.TimeoutCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.video.project.flyyan.R

abstract class BaseListFragment<T, Adapter : BaseQuickAdapter<T, BaseViewHolder>, V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>() {

    /*******下拉刷新、上拉加载定义 start*******/
    var listener: BaseQuickAdapter.RequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Finishes any running refresh or load-more animation, then advances the page before
        // requesting, so reqHttpData reads the next page, e.g. 1 to 2. setErrorData takes the step
        // back if that page fails.
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.finishLoadMore()
        mPageIndex++
        reqHttpData() //请求网络数据
    }

    /**
     * Shared by every subclass; the setters are private, so outside code cannot change the
     * first-page number or the page size.
     */
    companion object {
        //分页第一页
        var PAGE_START = 1
            private set
        //默认分页条数
        var PAGE_SIZE = 20
            private set
    }

    abstract fun initAdapter(): Adapter

    //当前页码
    protected var mPageIndex = PAGE_START

    protected var mPageSize = PAGE_SIZE

    abstract fun reqHttpData()

    abstract fun setLoadHolder()


    /**
     * Assigned only in initRecyclerView, so any use before doLogicFunc runs throws for an
     * uninitialized lateinit.
     */
    protected lateinit var mCommonAdapter: Adapter
    override fun getResourceId(): Int {
        // The layout must contain the smartRefreshLayout and recyclerView ids that initView looks
        // up.
        return project.leo.com.common.R.layout.layout_refresh
    }

    /*******下拉刷新、上来加载定义 end*******/
    //recyclerView
    @get:JvmName("recyclerViewRef") protected lateinit var recyclerView: RecyclerView
    //智能刷新
    @get:JvmName("smartRefreshLayoutRef") protected var smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * Inflated in initView and replaceable through setEmptyView(View); it is handed to the adapter
     * whenever the first page is empty or fails.
     */
    lateinit var listEmptyView: View


    override fun doLogicFunc() {
        initView()
        setLoadHolder()
        initRecyclerView()
        //下拉刷新监听
        initListener()
        // Posted on the RecyclerView's queue with a 200 ms delay, so the first request runs after
        // doLogicFunc has returned rather than inside it.
        recyclerView?.postDelayed({
            reqHttpData() //请求网络数据
        }, 200)
    }


    //空布局控件
    private var ivEmpty: ImageView? = null
    private var tvEmptyTitle: TextView? = null

    open fun initView() {
        listEmptyView =
            LayoutInflater.from(_mActivity).inflate(R.layout.base_layout_empty, null)

        tvEmptyTitle = listEmptyView.findViewById(R.id.tv_empty_title)
        ivEmpty = listEmptyView.findViewById(R.id.iv_empty)
        smartRefreshLayout = rootView?.findViewById(project.leo.com.common.R.id.smartRefreshLayout)
        // The !! throws if rootView is null or the layout has no recyclerView.
        recyclerView = rootView?.findViewById<RecyclerView>(project.leo.com.common.R.id.recyclerView)!!
    }

    private fun initRecyclerView() {
        //init recyclerView and adapter
        mCommonAdapter = initAdapter()
        //set loading view
        mCommonAdapter.setLoadMoreView(CustomLoadMoreView())
        // Must come after mCommonAdapter is assigned, because setAdapterListener registers the
        // listener on it.
        setAdapterListener(listener)

        mCommonAdapter.openLoadAnimation()

        recyclerView?.apply {
            layoutManager = setRecyclerViewManager()
            //set adapter
            adapter = mCommonAdapter
            setHasFixedSize(true)
            // A zero change duration makes item updates redraw without a cross-fade.
            itemAnimator.changeDuration = 0
        }
        setRecyclerView()
    }

    /**
     * The default adds an empty scroll listener; subclasses override this to add scroll behaviour.
     */
    open fun setRecyclerView() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
    }

    private fun initListener() {
        // SmartRefreshLayout's own load-more is turned off; paging runs through the adapter's
        // load-more listener instead.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener {
            // The animations stop after 400 ms whatever the request returns; the page then resets
            // so the reload replaces the list.
            it.finishLoadMore(400)
            it.finishRefresh(400)
            mPageIndex = PAGE_START
            reqHttpData()
        }
    }

    open fun setRecyclerViewManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(_mActivity)
    }

    open fun setAdapterListener(listener: BaseQuickAdapter.RequestLoadMoreListener?) {
        listener?.run {
            recyclerView?.let {
                mCommonAdapter.setOnLoadMoreListener(listener, it)
            }
        }
    }


    /**
     * Examples: page 1 with 20 items calls setNewData and then loadMoreComplete; page 3 with 7
     * items calls addData and then loadMoreEnd; an empty page 1 clears the list and shows
     * listEmptyView. If smartRefreshLayout is null, it returns after statusContent without
     * touching the adapter.
     */
    open fun doRightLogic(newData: List<T>?) {
        statusContent()
        smartRefreshLayout ?: return
        if (EmptyUtils.isNotEmpty(newData)) {
            //进行非空数据填充
            if (mPageIndex <= PAGE_START)
                mCommonAdapter.setNewData(newData)
            else
                mCommonAdapter.addData(newData!!)
        } else {
            if (mPageIndex <= PAGE_START)
                mCommonAdapter.setNewData(null)
        }
        //分页逻辑处理完成，判断逻辑处理
        if (EmptyUtils.isEmpty(newData)) {
            if (mPageIndex <= PAGE_START) {
                mCommonAdapter.setEmptyView(listEmptyView)
            } else {
                //Load more end
                mCommonAdapter.loadMoreEnd()
            }
        } else {
            if (newData!!.size < PAGE_SIZE) {
                //Load more end
                mCommonAdapter.loadMoreEnd()
            } else {
                mCommonAdapter.loadMoreComplete()
            }
        }
    }

    protected fun setErrorData() {
        setErrorData(true)
    }

    /**
     * On the first page it clears the list and shows the empty view, and optionally a LoadSir page
     * chosen by NetworkUtils.isWorked. On a later page it lowers mPageIndex, so the next load-more
     * asks for the same page again, and marks load-more as failed.
     */
    protected fun setErrorData(isShowLoadSir: Boolean) {
        if (mPageIndex == PAGE_START) {
            //请求数据失败
            mCommonAdapter.setNewData(null)
            mCommonAdapter.setEmptyView(listEmptyView)
            if (isShowLoadSir) {
                //显示错误页或无网络页
                if (NetworkUtils.isWorked(_mActivity)) {
                    statusError()
                } else {
                    statusNoNetwork()
                }
            }
        } else {
            mPageIndex--
            mCommonAdapter.loadMoreFail()
        }
    }

    /**
     * mLoadService stays null until configLoadSir registers it; until then these three status
     * methods do nothing.
     */
    override fun statusError() {
        //错误页
        mLoadService?.showCallback(ErrorCallback::class.java)
    }

    override fun statusLoading() {
        //loading
        mLoadService?.showCallback(LoadingCallback::class.java)
    }

    override fun statusNoNetwork() {
        //无网络（超时）页
        mLoadService?.showCallback(TimeoutCallback::class.java)
    }

    fun getRecyclerView(): RecyclerView {
        return this.recyclerView!!
    }


    fun smoothScrollToPosition(position: Int, isSmooth: Boolean) {
        if (recyclerView != null) {
            var mIndex = position
            // Only positions within 0..size-1 scroll. With 5 items, position 7 does nothing, and
            // an empty list never scrolls.
            if (position in 0..(mCommonAdapter.data.size - 1)) {
                if (position >= mCommonAdapter.data.size - 1) {
                    mIndex = mCommonAdapter.data.size - 1
                }
                if (position < 0) {
                    mIndex = 0
                }
                if (isSmooth) {
                    recyclerView!!.smoothScrollToPosition(mIndex)
                } else {
                    recyclerView!!.scrollToPosition(mIndex)
                }
            }
        }
    }

    /**
     * 获取数据的最后一条item index
     */
    fun getEndItemPos(): Int {
        // Returns 0 both for an empty list and for one item, so callers cannot tell those cases
        // apart.
        return if (EmptyUtils.isNotEmpty(mCommonAdapter.data))
            mCommonAdapter.data.size - 1
        else 0
    }

    fun getSmartRefreshLayout(): SmartRefreshLayout? {
        return smartRefreshLayout
    }


    fun configLoadSir(
        targetView: View,
        loadSir: LoadSir?
    ) {
        // If loadSir is null, mLoadService is null and no status page is ever shown.
        mLoadService = loadSir?.register(targetView)
        // Retry on the timeout page shows the progress dialog, then requests again if the network
        // works, or else closes the dialog and stays on the no-network page.
        mLoadService?.setCallBack(TimeoutCallback::class.java) { context, view ->
            view?.findViewById<Button>(R.id.btn_retry)?.setOnClickListener {
                showProgressingDialog()
                if (NetworkUtils.isWorked(_mActivity)) {
                    reqHttpData()
                } else {
                    dismissProgressDialog()
                    statusNoNetwork()
                }
            }
        }
        mLoadService?.setCallBack(ErrorCallback::class.java) { context, view ->
            view?.findViewById<Button>(R.id.btn_retry)?.run {
                setOnClickListener {
                    showProgressingDialog()
                    if (NetworkUtils.isWorked(_mActivity)) {
                        reqHttpData()
                        // The error-page retry also closes the dialog 2000 ms later through the
                        // button's own queue.
                        postDelayed(
                            {
                                dismissProgressDialog()
                            },
                            2000
                        )
                    } else {
                        dismissProgressDialog()
                        statusNoNetwork()
                    }
                }
            }
        }
        // Registration ends on the loading page until the first response changes the status.
        statusLoading()
    }

    /**
     * 设置自定义View
     */
    fun setEmptyView(
        emptyView: View,
        listener: View.OnClickListener? = null
    ) {
        // Only the view is replaced; tvEmptyTitle and ivEmpty still point into the default
        // inflated layout, so the other setEmptyView overload does not change this custom view.
        listEmptyView = emptyView
    }


    /**
     * @param char 空布局标题，为空时不修改
     * @param titleColor  标题颜色，-1 时不修改
     * @param emptyRes emptyView的图标，-1 时不修改
     */
    fun setEmptyView(
        char: String = "",
        titleColor: Int = -1,
        emptyRes: Int = -1
    ) {
        if (EmptyUtils.isNotEmpty(char)) tvEmptyTitle?.text = char
        if (titleColor != -1) tvEmptyTitle?.setTextColor(titleColor)
        // Giving an icon also makes ivEmpty visible.
        if (emptyRes != -1) {
            ViewUtils.setViewVisible(true, ivEmpty)
            ivEmpty?.setImageResource(emptyRes)
        }
    }

    /**
     * remove specify index of the list
     */
    fun remove(position: Int) {
        // Out-of-range positions are ignored; removing the last item puts the empty view on the
        // adapter.
        if (position < 0 || position >= mCommonAdapter.data.size) return
        mCommonAdapter.remove(position)
        //remove of empty
        if (EmptyUtils.isEmpty(mCommonAdapter.data))
            mCommonAdapter.setEmptyView(listEmptyView)
    }


    /**
     * remove data,If data list size is one  right Logic else remove
     */
    protected fun removeData(position: Int) {
        mCommonAdapter.apply {
            val size = data.size
            // Removing the last remaining item goes back to the first page and through
            // doRightLogic(null) so the empty state is applied, whatever page was loaded or
            // position was passed.
            if (size == 1) {
                mPageIndex = PAGE_START
                doRightLogic(null)
            } else if (size > 0 && size > position) {
                // Inside apply this calls the adapter's own remove, not the fragment's, so the
                // range check and empty-view step in the fragment's remove are skipped.
                remove(position)
            }
        }
    }


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // 291: 列表页刷新的请求码
        if (requestCode == Constants.RESULT_TAG && resultCode == Activity.RESULT_OK) {
            // When a launched fragment returns RESULT_OK with Constants.RESULT_TAG, the list goes
            // back to the first page and reloads.
            mPageIndex = PAGE_START
            reqHttpData()
        }
    }


}
