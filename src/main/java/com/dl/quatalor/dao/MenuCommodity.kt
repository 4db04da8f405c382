/*
 * Serializable menu tree: a code, an optional list of categories, and per category an optional
 * list of items with prices, stock and sale flags.
 */
package com.dl.quatalor.dao

import java.io.Serializable
import java.util.ArrayList

class MenuCommodity : Serializable {
    var code: Int = 0
    /**
     * Null by default, so readers must check it before iterating.
     */
    var data: ArrayList<DataBean>? = null

    class DataBean : Serializable {
        /**
         * Null by default like data; a category may carry no item list.
         */
        var datacommodity: ArrayList<DataListBean>? = null
        var id: Int = 0
        var name: String = ""
        var image: String = ""

        class DataListBean : Serializable {
            var sales_volume: Int = 0
            var iditem: Int = 0
            var number_copies: Int = 0
            var price: Double = 0.toDouble()
            var price1: Double = 0.toDouble()
            var sale_state: Boolean = false
            var purchase_Quantity: Int = 0
            var nameitem: String = ""
            var imageitem: String = ""
            var introduce: String = ""
            var type: String = ""
            var stock: Int = 0

        }
    }
}
