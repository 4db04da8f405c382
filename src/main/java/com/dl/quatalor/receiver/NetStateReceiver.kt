package com.dl.quatalor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.dl.quatalor.utils.NetUtils

/**
 * 网络状态广播：收到 CONNECTIVITY_ACTION 后通知所有已登记的 NetChangeObserver
 */
class NetStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ConnectivityManager.CONNECTIVITY_ACTION) return
        val type = NetUtils.getAPNType(context)
        // A copy, so observers may unregister while being told.
        for (observer in ArrayList(mNetChangeObservers)) {
            if (type == NetUtils.NetType.NONE) observer.onNetDisConnect() else observer.onNetConnected(type)
        }
    }

    companion object {
        private val mNetChangeObservers = ArrayList<NetChangeObserver>()
        private var mBroadcastReceiver: NetStateReceiver? = null

        /**
         * Registers the receiver once, on the application context. Since Android 7 a receiver
         * declared only in the manifest no longer gets CONNECTIVITY_ACTION, so this must run at
         * process start.
         */
        fun registerNetworkStateReceiver(context: Context) {
            if (mBroadcastReceiver != null) return
            mBroadcastReceiver = NetStateReceiver()
            context.applicationContext.registerReceiver(mBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        fun registerObserver(observer: NetChangeObserver) {
            if (!mNetChangeObservers.contains(observer)) mNetChangeObservers.add(observer)
        }

        fun removeRegisterObserver(observer: NetChangeObserver?) {
            if (observer != null) mNetChangeObservers.remove(observer)
        }
    }
}
