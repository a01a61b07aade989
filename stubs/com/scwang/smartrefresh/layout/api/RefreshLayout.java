// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served here): part of a small working
// replacement; the type handed to OnRefreshListener.onRefresh.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
