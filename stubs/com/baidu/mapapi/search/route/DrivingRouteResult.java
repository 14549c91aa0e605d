// Stand-in for the Baidu Maps SDK's DrivingRouteResult (a driving search is never asked here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
