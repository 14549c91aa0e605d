// Stand-in for the Baidu Maps SDK's GeoCodeResult (address to point; never asked here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
