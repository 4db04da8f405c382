/*
 * Deferred task that calls LoadMore on the listener's activity.
 */
package com.dl.quatalor.activity

class LoadMoreRunnable(private val scrollListener: ChatScrollListener) : Runnable {
    override fun run() {
        scrollListener.activity.LoadMore()
    }
}
