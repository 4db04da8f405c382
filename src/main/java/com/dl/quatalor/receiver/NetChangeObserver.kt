/*
 * Callback contract that subclasses implement to react to network connects and disconnects.
 */
package com.dl.quatalor.receiver

import com.dl.quatalor.utils.NetUtils

abstract class NetChangeObserver {
    /** 网络连接回调  */
    abstract fun onNetConnected(type: NetUtils.NetType?)

    /** 没有网络 */
    abstract fun onNetDisConnect()
}
