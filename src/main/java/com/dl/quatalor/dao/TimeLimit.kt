package com.dl.quatalor.dao

//限时抢购场次
class TimeLimit {
    var time: String = ""               //场次时间
    var mess: String = ""               //场次状态说明
}
