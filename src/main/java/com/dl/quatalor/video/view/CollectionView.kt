/*
 * Callbacks reporting collection results: errors, typed success, failure, login failure.
 */
package com.dl.quatalor.video.view

interface CollectionView {
    fun onError(message: String)
    fun Success(type: Int)
    fun Fail(message: String)
    fun LoginFailure()

}
