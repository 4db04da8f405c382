/*
 * Holds one withdrawal record: an int state and mode, plus nullable text details.
 */
package com.dl.quatalor.dao

//提现记录
class Withdrawals {
    var state: Int = 0                  //0=待审核,1=已完成,2=未通过
    var mode: Int = 0                   //提现方式
    var name: String? = null            //账户名或银行名
    var number: String? = null          //账号
    var money: String? = null
    var time: String? = null
}
