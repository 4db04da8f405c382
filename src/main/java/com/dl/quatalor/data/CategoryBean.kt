package com.dl.quatalor.data

import java.util.ArrayList

class CategoryBean {
    /**
     * Starts empty, never null, so callers can add directly.
     */
    var tabTitleList: java.util.ArrayList<String> = ArrayList<String>()
}
