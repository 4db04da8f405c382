/*
 * Describes a category screen as tab titles plus nullable modules, each with a title and a
 * nullable list of entries holding ids, a title and an image URL.
 */
package com.dl.quatalor.data

import java.util.ArrayList

class CategoryBean {
    /**
     * Starts as an empty list, unlike data, which stays null until it is assigned.
     */
    var tabTitleList: java.util.ArrayList<String> = ArrayList<String>()
    var data: ArrayList<DataBean>? = null           //分类模块

    class DataBean {
        var id: String? = null
        var moduleTitle: String? = null             //模块标题
        var dataList: ArrayList<DataListBean>? = null

        class DataListBean {
            var id: String? = null                  //"-2"=外卖
            var classid: String? = null
            var title: String? = null
            var imgURL: String? = null
        }
    }
}
