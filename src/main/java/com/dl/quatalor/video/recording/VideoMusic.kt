package com.dl.quatalor.video.recording

/**
 * Plain data for one music entry. Every field has a non-null default: strings are empty, id is 0
 * and type is 1.
 */
class VideoMusic {
    var title: String = ""

    //作者
    var author: String = ""

    //音乐时长
    var times: String = ""

    //音乐内存
    var sizes: String = ""

    //音乐类型
    var type: Int = 1

    //音乐url
    var downloadurl: String = ""

    //音乐id
    var id: Int = 0

    //音乐时间
    var time: String = ""

    //音乐图片
    var image: String = ""

    var kevalue: String = ""
}
