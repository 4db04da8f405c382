/*
 * One day of the check-in cycle, with its status, message and reward.
 */
package com.dl.quatalor.dao

//签到的一天
class DayTime {
    var type: Int = 0                   //第几天 1..7
    var state: Int = 0                  //1=已签到
    var mess: String = ""
    var money: Double = 0.0             //奖励
}
