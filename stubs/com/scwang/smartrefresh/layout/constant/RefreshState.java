// Stand-in for SmartRefreshLayout 1.x's RefreshState (not served here): part of a small working
// replacement, with the two states it uses.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing
}
