// Stand-in for SmartRefreshLayout 1.x (the layout type handed to refresh and load-more listeners).
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library interface declares finishRefresh and the other layout calls.
 */
public interface RefreshLayout {
}
