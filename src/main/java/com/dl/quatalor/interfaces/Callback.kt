/*
 * Interface passing a count to its implementer through CallbackNubmer.
 */
package com.dl.quatalor.interfaces

interface Callback {
    fun CallbackNubmer(count: Int)

}
