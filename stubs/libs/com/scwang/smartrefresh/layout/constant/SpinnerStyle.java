// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): how a header moves with the content (this stand-in translates it).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
