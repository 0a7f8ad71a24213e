package com.project.ui.tabcommon

import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView

/**
 * Base of the screens that have no presenter.
 */
abstract class BaseNormalFragment : BaseFragment<BaseView, BasePresenter<BaseView>>() {

    override fun createPresenterInstance(): BasePresenter<BaseView>? = null
}
