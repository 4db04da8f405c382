/*
 * Groups a time label with the list of products browsed in it.
 */
package com.dl.quatalor.dao

//某一天的浏览记录
class BrowsesC {
    var time: String? = null
    var browseCommodity: ArrayList<BrowseCommodity>? = null
}
