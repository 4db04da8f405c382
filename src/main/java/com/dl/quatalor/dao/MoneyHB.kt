/*
 * Mutable record whose fields, including money and time, are all kept as strings.
 */
package com.dl.quatalor.dao

class MoneyHB {

    var id: Int = 0
    var state: String=""
    var user_image: String=""
    var user_name: String=""
    var money: String=""
    var type: String=""
    var time: String=""
}
