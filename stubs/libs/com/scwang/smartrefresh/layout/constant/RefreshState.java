// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): refresh state told to headers (only the two the app's headers switch on, so their when() stays exhaustive).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing
}
