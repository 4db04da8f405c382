package com.dl.quatalor.manager

/**
 * 描    述: 动态权限
 */
enum class Permissions {
    /**
     * 权限被允许
     */
    GRANTED,
    /**
     * 权限被拒绝
     */
    DENIED,
    /**
     * 没有找到
     */
    NOT_FOUND
}
