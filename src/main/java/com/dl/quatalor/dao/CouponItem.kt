/*
 * Holds one coupon as mutable properties, linked to a product and a shop by id and name.
 */
package com.dl.quatalor.dao

/*优惠券条目*/
class CouponItem {
    var id: Int = 0
    var state: Int = 0
    var discount_money: Double= 0.0
    var full_money: Double= 0.0
    var endtime: String= ""
    var comm_id: Int=0
    var comm_name: String= ""
    var shop_id: Int=0
    var shop_name: String= ""
    var shop_image: String= ""
}
