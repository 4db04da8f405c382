/*
 * Mutable record of one entry with user details, content and time, plus a second content/time pair
 * prefixed zp_.
 */
package com.dl.quatalor.dao

class PingLun1 {

    var id: Int = 0
    var state: Int = 0
    var leve1: Int = 0
    var content: String = ""
    var time: String = ""
    var user_image: String = ""
    var user_name: String = ""
    var zp_content: String = ""
    var zp_time: String = ""
    var image: String = ""

}
