package com.dl.quatalor.entry

import com.dl.quatalor.AppTest

/** Runs the main looper until [done] holds (server replies arrive on other threads), at most [ms] of app time. */
fun AppTest.idleUntil(ms: Long = 20000, done: () -> Boolean) {
    var left = ms
    while (!done() && left > 0) {
        idle(250)
        left -= 250
    }
    idle(250)
}
