/*
 * Repeatedly posts an empty message to the activity's handler_update and then sleeps for STATETIME
 * milliseconds, continuing while STATEQS is true at the start of each cycle.
 */
package com.dl.quatalor.activity

import android.os.Message
import android.util.Log

class StateUpdateThread (private val observer: GetOrderInfoObserver): Thread() {
    override fun run() {
        while (observer.activity.STATEQS) {

            try {
                val msg = Message()
                observer.activity.handler_update.sendMessage(msg)
                sleep(observer.activity.STATETIME.toLong())
            } catch (ex: Exception) {
                Log.v("app", ">>>>>>>>$ex")
            }

        }
    }
}
