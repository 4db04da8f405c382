/*
 * Holds an id, image list, user, count and time; Serializable, so instances can go through Java
 * serialization.
 */
package com.dl.quatalor.dao

import java.io.Serializable

class TuanGou : Serializable {
    var id: Int = 0
    var image_data: List<String>? = null
    var user_image: String = ""
    var user_name: String = ""
    var count: Int = 0
    var time: Long = 0
    var time_mess: String = ""
}
