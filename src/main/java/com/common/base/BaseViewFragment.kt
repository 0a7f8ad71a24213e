/*
 * Base swipe-back fragment that inflates its layout once, reuses that root view across view
 * recreation, and wires the title bar, status bar and optional EventBus registration around it.
 * onCreate retains the instance, passes any arguments to getExtrasData and registers with
 * EventBus. onCreateView inflates the root view or reuses it, optionally wrapped for swipe-back.
 * onViewCreated then sets title bar padding, attaches the back listener, runs the subclass's
 * doLogicFunc and styles the status bar. onDestroyView hides the keyboard and calls clearFragment,
 * which destroys the ImmersionBar and unregisters from EventBus; the class also serves
 * BaseMainView toasts, a loading dialog, load states and navigation.
 */
package com.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.common.listener.OnOnceClickListener
import com.common.manager.ToastManager
import com.common.utils.KeyBoardUtils
import com.common.utils.ViewUtils
import com.common.widget.progress.LoadingDialog
import com.gyf.barlibrary.ImmersionBar
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment

import org.greenrobot.eventbus.EventBus

import project.leo.com.common.R

abstract class BaseViewFragment : SwipeBackFragment(), BaseMainView {

    /**
     * Set to true in onSupportInvisible; this class sets it nowhere else.
     */
    protected var mIsGone = false

    //布局id
    protected abstract fun getResourceId(): Int

    /* * 获取上个界面的参数数据 */
    open fun getExtrasData(bundle: Bundle) {

    }

    /**
     * Inflated on the first onCreateView and kept afterwards. The title-bar helpers search ids
     * inside it and do nothing while it is null.
     */
    protected var rootView: View? = null

    /* * 沉浸式状态栏 */
    protected lateinit var mImmersionBar: ImmersionBar

    /**
     * 异常页面
     */
    protected var mLoadService: LoadService<*>? = null

    /**
     * Reassigned from LoadSir.getDefault() on every onCreateView, so reading it before the first
     * view creation throws, as it is lateinit.
     */
    protected lateinit var mLoadSir: LoadSir

    /**
     * Created lazily in showProgressingDialog and cleared on dismiss, so each show after a dismiss
     * builds a new dialog.
     */
    private var loading: LoadingDialog? = null

    /* * 处理业务逻辑*/
    protected abstract fun doLogicFunc()

    /**
     * 如果需要onEventBus则重写该方法，并返回true, 子类必须在这个方法上面使用onEventBus进行回调
     * @return 是否使用eventbus
     */
    open fun initEventBusEnable(): Boolean {
        // When true, registration happens in onCreate and again in onViewCreated if needed, and
        // clearFragment undoes it.
        return false
    }

    /* *是否需要采用侧滑关闭整个界面的功能 */
    open fun initSwipeEnable(): Boolean {
        // Decides both whether onCreateView wraps the view for swipe-back and what
        // setSwipeBackEnable applies.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the instance, and with it rootView, is kept when the
        // activity is recreated.
        retainInstance = true
        super.onCreate(savedInstanceState)
        mImmersionBar = ImmersionBar.with(this)
        hideSoftInput() // 默认隐藏软键盘
        arguments?.let {
            getExtrasData(it)
        }
        if (initEventBusEnable()) {
            // The isRegistered check avoids a second register call, which EventBus rejects with an
            // exception.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)
        }
    }

    /**
     * 用于子类复写 按钮事件
     */
    open fun onViewClicked(view: View) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is kept across view recreation because the instance is retained. A view can
        // have only one parent, so the kept view is detached from its old parent, if it still has
        // one (the swipe-back wrapper; a view returned bare was already taken out of its container).
        if (rootView == null) {
            rootView = inflater.inflate(getResourceId(), container, false)
        } else {
            // The cast allows a null parent; removeView is skipped in that case.
            val parent = rootView!!.parent as ViewGroup?
            parent?.removeView(rootView)
        }
        mLoadSir = LoadSir.getDefault()
        // With swipe enabled, the returned view is a wrapper holding rootView, which is why
        // rootView still has a parent on the next call.
        return if (initSwipeEnable()) attachToSwipeBack(rootView) else rootView
    }

    override fun setSwipeBackEnable(enable: Boolean) {
        // The passed flag is ignored, so callers cannot switch swipe-back away from what
        // initSwipeEnable returns.
        super.setSwipeBackEnable(initSwipeEnable())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // clearFragment unregisters with every view teardown, so a view rebuilt for the same
        // retained instance (no new onCreate) registers again here.
        if (initEventBusEnable() && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        initImmersionBar()
        // doLogicFunc runs after the default back listener is attached, so a listener a subclass
        // sets on iv_back there replaces it; status bar styling runs last.
        setBackBack()
        doLogicFunc()
        setImmersionBar()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reapplies the status bar style each time the fragment becomes visible again, for example
        // after a fragment started on top of it is popped.
        reSetImmersion()
    }

    open fun reSetImmersion() {
        mImmersionBar
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .init()
    }

    fun setBackVisible(isVisible: Boolean) {
        if (null != rootView) {
            val iv_back = rootView!!.findViewById(R.id.iv_back) as View?
            if (null != iv_back) {
                ViewUtils.setViewVisible(isVisible, iv_back)
            }
        }
    }


    private fun setBackBack() {
        if (null != rootView) {
            val iv_back = rootView!!.findViewById(R.id.iv_back) as View?
            if (null != iv_back) {
                // Returning null from setBackListener leaves iv_back without a listener. The
                // method is called twice, and only the second result is attached.
                if (null != setBackListener()) {
                    iv_back.setOnClickListener(setBackListener())
                }
            }
        }
    }

    open fun setBackListener(): View.OnClickListener? {
        return object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Hides the keyboard two ways, then pops this fragment.
                hideSoftInput()
                KeyBoardUtils.hideKeyBoard(rootView)
                pop()
            }
        }
    }

    fun setTitle(res: Any) {
        if (null != rootView) {
            val tv_title = rootView!!.findViewById(R.id.tv_title) as TextView?
            if (null != tv_title) {
                // An Int is read as a string resource id; values of any other type leave the title
                // unchanged.
                if (res is Int) {
                    tv_title.text = getString(res)
                } else if (res is String) {
                    tv_title.text = res
                }

            }
        }
    }

    fun setTitleRightIcon(res: Int) {
        if (null != rootView) {
            val iv_right = rootView!!.findViewById(R.id.iv_right) as ImageView?
            if (null != iv_right) {
                iv_right.setImageResource(res)
                ViewUtils.setViewVisible(true, iv_right)
            }
        }
    }

    fun setTitleRightText(res: String) {
        if (null != rootView) {
            val tv_right = rootView!!.findViewById(R.id.tv_right) as TextView?
            if (null != tv_right) {
                tv_right.text = res
                ViewUtils.setViewVisible(true, tv_right)
            }
        }
    }

    private fun initImmersionBar() {
        if (null != rootView) {
            // The id comes from setTitleBar, so subclasses can choose which view gets padded below
            // the transparent status bar.
            val navigation = rootView!!.findViewById(setTitleBar()) as View?
            if (null != navigation) {
                ImmersionBar.setTitleBar(_mActivity, navigation)
            }
        }
    }

    open fun setTitleBar():Int {
        return R.id.navigation
    }

     open fun setImmersionBar() {
        mImmersionBar
            .statusBarDarkFont(true)
            .transparentStatusBar()
            .init()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mIsGone = true
    }

    open fun clearFragment() {
        // Runs on every view teardown, not only when the fragment is finally destroyed.
        mImmersionBar.destroy()
        if (initEventBusEnable()) {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while the view still exists.
        hideSoftInput()
        clearFragment()
        super.onDestroyView()
    }

    protected fun attachClickListener(view: View?) {
        // Forwards clicks to onViewClicked; a null view is ignored.
        view?.setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View) {
                onViewClicked(v)
            }
        })
    }

    override fun showToastMsg(msg: String) {
        ToastManager.showShortToast(msg)
    }

    override fun showProgressingDialog() {
        if (loading == null) {
            // Built with the host activity as its context.
            loading = LoadingDialog(_mActivity as Context, true)
        }
        loading?.show()
    }

    override fun dismissProgressDialog() {
        loading?.let {
            it.dismiss()
            // Cleared so the next showProgressingDialog creates a fresh dialog.
            loading = null
        }
    }

    override fun statusContent() {
        loadNotRegister()
        // Takes effect only if a subclass has assigned mLoadService; otherwise the safe call does
        // nothing.
        mLoadService?.showSuccess()
    }

    override fun statusLoading() {
        loadNotRegister()
        mLoadService?.showCallback(LoadingCallback::class.java)
    }

    private fun loadNotRegister() {
        (mLoadService ?: return)
    }

    override fun statusNoNetwork() {

    }

    override fun statusError() {

    }

    override fun start(toFragment: ISupportFragment?) {
        // Navigation goes through extraTransaction, and startWithPop and startForResult below
        // follow the same pattern.
        this.extraTransaction().start(toFragment)
    }

    override fun startWithPop(toFragment: ISupportFragment?) {
        this.extraTransaction().startWithPop(toFragment)
    }


    override fun startForResult(toFragment: ISupportFragment?, requestCode: Int) {
        this.extraTransaction().startForResult(toFragment, requestCode)
    }

    /** The support library's Fragment has no requireView(). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
