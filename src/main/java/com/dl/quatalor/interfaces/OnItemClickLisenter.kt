/*
 * Interface passing a clicked position index to its implementer.
 */
package com.dl.quatalor.interfaces

interface OnItemClickLisenter {
    fun onItemClick(position: Int)
}
