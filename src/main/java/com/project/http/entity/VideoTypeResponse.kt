package com.project.http.entity

//请求电影分类
data class VideoTypeResponse (var code:String,var message:String,var data:VideoTypeBean)
