// Stand-in for the Baidu Maps SDK's MassTransitRouteResult (a mass-transit search is never asked here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
