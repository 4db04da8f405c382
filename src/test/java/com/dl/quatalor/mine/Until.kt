package com.dl.quatalor.mine

import com.dl.quatalor.AppTest

/** Idles until [done] holds (image loads run on Glide's own threads), at most [ms] of app time. */
fun AppTest.until(ms: Long = 10000, done: () -> Boolean): Boolean {
    var left = ms
    while (!done() && left > 0) { idle(250); left -= 250 }
    return done()
}
