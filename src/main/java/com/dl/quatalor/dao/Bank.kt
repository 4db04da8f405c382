package com.dl.quatalor.dao

//银行卡 / 提现账户
class Bank {
    var id: String? = null
    var name: String? = null            //银行名称或账户姓名
    var nubmer: String? = null          //卡号或账号
    var type: String? = null            //卡类型；商家提现账户："0"银行卡,"1"支付宝,"2"微信
    var image: String? = null
    var icon: Int = 0                   //银行图标 R.drawable
    var bankName: String = ""           //开户行
    var bankAddress: String = ""        //开户行地址
}
