package com.dl.quatalor

import com.amap.api.location.AMapLocationClient
import com.dl.quatalor.receiver.NetStateReceiver
import org.litepal.LitePalApplication

/**
 * Process start: LitePal's database (LitePalApplication), the network-state receiver that BaseActivity's
 * observers listen to, and the AMap location SDK's privacy flags, which it requires before any
 * AMapLocationClient is created (the app shows its privacy policy before login; declining closes it).
 */
class QuataLorApplication : LitePalApplication() {
    override fun onCreate() {
        super.onCreate()
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        NetStateReceiver.registerNetworkStateReceiver(this)
    }
}
