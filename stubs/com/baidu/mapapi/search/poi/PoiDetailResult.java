// Stand-in for the Baidu Maps SDK's PoiDetailResult: the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    /**
     * These fields are never set in this stub, so every getter gives null, unlike the SDK's filled
     * details.
     */
    private String name;
    private String address;
    private String type;
    private LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public LatLng getLocation() {
        return location;
    }
}
