/*
 * Pairs an image resource and a title with an optional fragment, which defaults to null.
 */
package com.project.http.entity

import com.common.base.BaseViewFragment

data class FuncBean(val imageRes: Int, val title: String,val fragment: BaseViewFragment?=null){}
