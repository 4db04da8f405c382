/*
 * Pairs an accept time with an accept station; both default to null.
 */
package com.dl.quatalor.dao

class LogisticsInfoBean(var acceptTime: String?=null, var acceptStation: String?=null )
