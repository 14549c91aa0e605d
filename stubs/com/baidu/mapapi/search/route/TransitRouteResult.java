// Stand-in for the Baidu Maps SDK's TransitRouteResult (a transit search is never asked here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
