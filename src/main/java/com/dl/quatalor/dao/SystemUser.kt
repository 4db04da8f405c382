package com.dl.quatalor.dao

/**
 * The -1 defaults mark a user who has not joined, matching the systemid note, while every money
 * total starts at 0.
 */
class SystemUser {
    /**
     * 账户余额
     */
    var money: Double = 0.0
    /**
     * 累计收益
     */
    var money_all: Double = 0.0
    /**
     * 待收益
     */
    var money_stay: Double = 0.0
    /**
     * 本月收益
     */
    var money_month: Double = 0.0
    /**
     * -1：未加入。   0:普通会员。1：钻石会员。
     */
    var systemid: Int = -1
    /**
     * 层级
     */
    var level: Int = -1
    /**
     * 邀请码
     */
    var systemcode: Int = -1
    /**
     * 推荐人昵称
     */
    var recommendname: String = ""
    /**
     * 推荐人头像
     */
    var recommendimage: String = ""
    /**
     * 邀请人成员身份 -1：未加入。   0:普通会员。1：钻石会员。
     */
    var recommendlevel: Int = -1
    /**
     * 推荐人邀请码
     */
    var recommendcode: Int = -1
    /**
     * For type1 and type2, 0 means not allowed, so a default object grants neither right.
     */
    var type1: Int = 0//  是不是群管理员  1/可以  0/不可以
    var type2: Int = 0//  是不是墙管理员  1/可以  0/不可以
    var type3: Int = 0//  是不是一级区域合伙人
    var type5: Int = 0//  是不是二级区域合伙人
}
