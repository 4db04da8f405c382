package com.dl.quatalor.dao

import java.io.Serializable

//商城收货地址
class Address : Serializable {
    var id: String = ""                 //地址ID
    var name: String? = null            //收件人
    var phone: String? = null           //电话
    var codes: String? = null           //邮编
    var address: String? = null         //地区 省-市-区
    var addressinfo: String? = null     //详细地址
    var type: String? = null            //"1"=默认地址
    var time: String? = null
}
