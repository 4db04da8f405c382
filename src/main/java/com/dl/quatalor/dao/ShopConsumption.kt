/*
 * Holds one per-user entry with ids, a Double money amount, name, image path, and integer count
 * and gender fields, all defaulting to zero or empty.
 */
package com.dl.quatalor.dao

class ShopConsumption {

    /**
     * id : 3
     * user_id : 101
     * user_money : 2
     * user_name :
     * user_image : /statics/images/default/touxiang.png
     * user_count : 1
     * user_gender : 1
     */

    var id: Int = 0
    var user_id: Int = 0
    var user_money: Double = 0.toDouble()
    var user_name: String = ""
    var user_image: String = ""
    var user_count: Int = 0
    var user_gender: Int = 0

}
