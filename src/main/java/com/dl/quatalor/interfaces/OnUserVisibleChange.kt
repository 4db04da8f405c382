/*
 * Interface telling its implementer whether a screen became visible.
 */
package com.dl.quatalor.interfaces

interface OnUserVisibleChange {

    /**
     * 界面是否可见
     *
     * @param isVisibleToUser
     */
    fun onUserVisibleChange(isVisibleToUser: Boolean)
}
