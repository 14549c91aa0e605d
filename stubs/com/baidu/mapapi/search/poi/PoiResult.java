// Stand-in for the Baidu Maps SDK's PoiResult: one page of found places and the total count.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;
    private final int total;

    PoiResult(List<PoiInfo> pois, int total) {
        this.pois = pois;
        this.total = total;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getTotalPoiNum() {
        return total;
    }

    @Override
    public String toString() {
        return "PoiResult: " + error + ", " + pois.size() + " of " + total;
    }
}
