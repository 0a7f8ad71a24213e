/*
 * Mutable record that groups three TypeBean lists under area, year and tpye.
 */
package com.project.http.entity

data class VideoTypeBean (var area:List<TypeBean>,var year:List<TypeBean>,var tpye:List<TypeBean>)
