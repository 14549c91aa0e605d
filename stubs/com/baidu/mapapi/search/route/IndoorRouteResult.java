// Stand-in for the Baidu Maps SDK's IndoorRouteResult (an indoor search is never asked here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
