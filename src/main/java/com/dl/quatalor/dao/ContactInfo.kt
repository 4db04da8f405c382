/*
 * A friend or group that can be picked as a share target; state marks whether it is picked, and
 * index gives its place in the full list.
 */
package com.dl.quatalor.dao

//分享对象：好友(type 0)或群(type 1)
class ContactInfo {
    var userid: Int = 0
    var name: String? = null
    var username: String? = null
    var image: String? = null
    var letter: String? = null
    var type: Int = 0
    var state: Int = 0                  //1=已选中
    var index: Int = 0                  //在完整列表中的位置

    @JvmName("imageOf") fun getImage() = image
    @JvmName("putUserid") fun setUserid(userid: Int) { this.userid = userid }
}
