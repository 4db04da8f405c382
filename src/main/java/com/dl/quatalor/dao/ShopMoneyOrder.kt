/*
 * Holds a shop's money and order statistics: balance and today's money as Doubles, and sale,
 * order, commodity and delivered counts as Ints, plus two _user counts.
 */
package com.dl.quatalor.dao

class ShopMoneyOrder {

    /**
     * balance : 5.62
     * today_money : 0
     * sale_count : 6
     * today_order : 0
     * order_count : 4
     * commodity_count : 4
     * delivered_count : 6
     * order_count_user : 3
     * commodity_count_user : 1
     */

    var balance: Double = 0.toDouble()
    var today_money: Double = 0.toDouble()
    var sale_count: Int = 0
    var today_order: Int = 0
    var order_count: Int = 0
    var commodity_count: Int = 0
    var delivered_count: Int = 0
    var order_count_user: Int = 0
    var commodity_count_user: Int = 0

}
