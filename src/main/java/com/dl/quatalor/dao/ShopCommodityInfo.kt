/*
 * Mutable holder for one commodity's detail record. Every field starts at zero or an empty string,
 * so a value absent from the source data keeps that default.
 */
package com.dl.quatalor.dao

class ShopCommodityInfo {

    /**
     * money : 8
     * biaoti1 : 大帅
     * filepath : /upload/190129145356789.jpg,/upload/190129145400160.jpg,/upload/190129145403797.jpg,/upload/190129145407121.jpg,/upload/190129145410940.jpg,/upload/190129145415403.jpg,/upload/190129145425419.jpg,/upload/190129145429170.jpg,/upload/190129145433450.jpg
     * bili : 12
     * pindan_price : 1
     * start1 : 3
     * biaoti : 大苏打的发货
     * image : /upload/190129145356789.jpg
     * kucun : 899
     * classid2 : 12
     * classname : 粥
     * sort :
     * imagelist : ["/upload/190129145356789.jpg","/upload/190129145400160.jpg","/upload/190129145403797.jpg","/upload/190129145407121.jpg","/upload/190129145410940.jpg","/upload/190129145415403.jpg","/upload/190129145425419.jpg","/upload/190129145429170.jpg","/upload/190129145433450.jpg"]
     * money1 : 2
     */

    var money: Double = 0.toDouble()
    var money1: Double = 0.toDouble()
    var bili: Int = 0
    var classid2: Int = 0
    var kucun: Int = 0
    var start1: Int = 0
    var image: String = ""
    var classname: String = ""
    /**
     * Comma-separated upload paths, as in the sample above; there its first entry is the same path
     * as image.
     */
    var filepath: String = ""
    var sort: String = ""
    var biaoti: String = ""
    /**
     * Kept as one String, although the sample shows a JSON array holding the same paths as
     * filepath.
     */
    var imagelist: String = ""
    var biaoti1: String = ""
    var pindan_price: String = ""

}
