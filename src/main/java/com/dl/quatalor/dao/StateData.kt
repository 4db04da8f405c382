/*
 * Pairs a type string with a name, compared by value.
 */
package com.dl.quatalor.dao

data class StateData(var type: String ,var name:String)
