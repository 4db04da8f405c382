/*
 * Single-method interface whose implementer reacts after a load-more inflate.
 */
package com.dl.quatalor.interfaces

interface LoadMoreInflateListener {
    /**
     * inflate完成
     */
    fun onLoadMoreInflated()
}
