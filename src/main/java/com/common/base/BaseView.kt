package com.common.base

/**
 * The view side of every MVP contract; BaseViewFragment supplies its members.
 */
interface BaseView : BaseMainView
