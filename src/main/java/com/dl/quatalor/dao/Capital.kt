package com.dl.quatalor.dao

class Capital {
    var id: Int = 0
    var label: String = ""
    /**
     * money and time are Strings defaulting to empty; convert money before arithmetic.
     */
    var money: String = ""
    var time: String = ""
    var image: String = ""
    var mess: String = ""
    /** “0”生意的注册转入返积分  “1”积分转入返积分 “2”被邀用户返积分
     * “3”系统返积分 “4”转给好友返积分 “5”自己充值返积分  “6”生意转入积分 “7”分享积分  */
    var type: Int = 0
}
