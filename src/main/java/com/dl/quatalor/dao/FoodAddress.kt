/*
 * Delivery address for takeout orders; being Serializable lets it travel in an Intent or Bundle,
 * and its coordinates default to 0.0.
 */
package com.dl.quatalor.dao

import java.io.Serializable

//外卖收货地址
class FoodAddress : Serializable {
    var id: Int = 0                     //-1=没有地址
    var name: String = ""
    var sex: Int = 0                    //0=先生，其他=女士
    var phone: String = ""
    var address: String = ""
    var houseNumber: String = ""        //门牌号
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var time: String = ""               //预计送达时间
}
