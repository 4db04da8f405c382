/*
 * Ends each load-more gesture at once, without fetching any data.
 */
package com.dl.quatalor.activity.view

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

internal class FoodBusinessViewLoadmoreListener : OnLoadmoreListener{
    override fun onLoadmore(refreshLayout: RefreshLayout) {
        refreshLayout.finishLoadmore()
    }

}
