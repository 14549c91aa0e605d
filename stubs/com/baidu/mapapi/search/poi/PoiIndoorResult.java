// Stand-in for the Baidu Maps SDK's PoiIndoorResult (indoor search; never answered here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
