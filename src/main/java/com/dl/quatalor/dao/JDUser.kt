/*
 * Mutable holder for one user record; every property starts at zero or an empty string, never
 * null.
 */
package com.dl.quatalor.dao

class JDUser {
    var id: Int = 0
    var incomeTotalAmount: Double = 0.0
    var userIdentity: Int = 0
    var userPidIdentity: Int = 0
    var userIdentityView: String = ""
    var puserJcbNickname: String = ""
    var userPidIdentityView: String = ""
    var jcbMobile: String = ""
    var jcbNickname: String = ""
}
