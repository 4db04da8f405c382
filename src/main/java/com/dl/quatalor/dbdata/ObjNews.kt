package com.dl.quatalor.dbdata

import java.io.Serializable

//客服聊天消息
class ObjNews : Serializable {
    var id: Int = 0                     //-1=本机刚发出
    var objectid: Int = 0               //商家ID
    var other_id: Int = 0               //发送人
    var other_name: String = ""
    var other_image: String = ""
    var state: Int = 0                  //0=右边（自己）
    var messtype: Int = 0
    //0文字 1语音 2图片 3红包 4表情 5小视频 6分享视频 7人脉分享 8商家分享 9商品分享 10位置
    var type: Int = 0
    var mess: String = ""
    var imageurl: String? = null        //图片/语音/视频地址
    var yuyin_time: Int = 0             //语音秒数；分享消息为分享对象的id
    var time: String = ""
    var end_time: String = "-1"         //"-1"=不显示时间
    var money: Double = 0.0             //红包金额
    var money_count: Int = 0            //红包个数
    var money_name: String? = null      //红包祝福语
    var money_id: Int = 0
    var money_state: Int = 0            //0=未领取
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var address: String = ""
}
