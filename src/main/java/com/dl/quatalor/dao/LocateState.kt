/*
 * Integer codes for the three location-lookup states, held as compile-time constants.
 */
package com.dl.quatalor.dao

object LocateState {
    const val LOCATING = 111     //正在定位
    const val SUCCESS = 888    //定位成功
    const val FAILED = 666     //定位失败
}
