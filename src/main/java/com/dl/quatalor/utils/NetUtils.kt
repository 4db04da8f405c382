package com.dl.quatalor.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态工具：当前连接类型
 */
object NetUtils {
    enum class NetType {
        WIFI, CMNET, CMWAP, NONE
    }

    /**
     * Type of the active connection; NONE when nothing is connected. Mobile connections whose
     * extra info names a "cmwap" access point count as CMWAP, all other mobile ones as CMNET.
     */
    fun getAPNType(context: Context): NetType {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return NetType.NONE
        if (info.type == ConnectivityManager.TYPE_WIFI) return NetType.WIFI
        return if ("cmwap".equals(info.extraInfo, ignoreCase = true)) NetType.CMWAP else NetType.CMNET
    }
}
