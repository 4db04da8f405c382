// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): handle a header gets from the layout that holds it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
