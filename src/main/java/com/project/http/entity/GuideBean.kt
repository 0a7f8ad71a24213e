/*
 * Holds one guide page's image and color resource ids, title and body text.
 */
package com.project.http.entity

data class GuideBean(val imageRes: Int, val colorRes: Int, val title: String, val content: String)
