package com.dl.quatalor.receiver

import com.dl.quatalor.utils.NetUtils

/**
 * This receives connectivity changes. onNetConnected carries the type of the new connection.
 */
interface NetChangeObserver {
    /** 网络连接回调  */
    fun onNetConnected(type: NetUtils.NetType)

    /** 没有网络 */
    fun onNetDisConnect()
}
