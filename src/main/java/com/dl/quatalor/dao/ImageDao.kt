/*
 * One carousel entry: a URL and a type that picks picture or video.
 */
package com.dl.quatalor.dao

//商品轮播项
class ImageDao {
    var type: Int = 0                   //0=图片，1=视频
    var url: String = ""
}
