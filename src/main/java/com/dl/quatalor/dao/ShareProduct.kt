package com.dl.quatalor.dao

class ShareProduct {

    /**
     * id : 1
     * name : 折扣扫码
     * price : 208
     * price1 : 189
     * keyss : 20
     * introduce : 场所增加而增加
     * image : /upload/中医妇科.jpg
     * image1 :
     * image2 :
     * image3 :
     * image4 :
     */

    var id = 0
    var name: String = ""
    /**
     * A Double, so whole values like 208 and fractional ones both fit.
     */
    var price:Double=0.0
    var price1:Double=0.0
    var keyss: String=""
    var introduce: String=""
    /**
     * In the sample this is a relative path such as /upload/x.jpg, and image1 to image4 may be
     * empty.
     */
    var image: String=""
    var image1: String=""
    var image2: String=""
    var image3: String=""
    var image4: String=""
    var state:Int=0
}
