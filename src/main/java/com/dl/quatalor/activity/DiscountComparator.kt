/*
 * Orders ShangJia items by their discount string parsed as an integer, ascending, so smaller
 * values come first; PaiXu(2) uses it to sort shops.
 */
package com.dl.quatalor.activity

import com.dl.quatalor.dao.ShangJia
import java.util.Comparator

internal class DiscountComparator  : Comparator<ShangJia> {
    override fun compare(o1: ShangJia, o2: ShangJia): Int {
        var z1 = Integer.parseInt(o1.discount!!)
        var z2 = Integer.parseInt(o2.discount!!)
        if (z1>z2){
            return 1
        }else{
            if (z1 == z2) {
                return 0
            } else {
                return -1
            }
        }
    }
}
