// Stand-in for the Baidu Maps SDK's BikingRouteResult (a biking search is never asked here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
