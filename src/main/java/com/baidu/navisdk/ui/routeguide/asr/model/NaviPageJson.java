/*
 * Builds the page descriptions that the navigation screen hands to the voice side: a Bundle with a
 * timestamped page JSON, and a JSON string listing route-search POIs with an intention picked by
 * how many results there are. Two helpers also size the voice panel from the screen and
 * map-content dimensions, with a landscape check in one branch.
 */
package com.baidu.navisdk.ui.routeguide.asr.model;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.mapmode.MapModeController;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaviPageJson {

	public static Bundle createPageBundle(boolean firstIn) {
		Bundle bundle = new Bundle();
		try {
			bundle.putString("current_domain", "lbs_navigate");
			bundle.putBoolean("first_in", firstIn);

			JSONObject json = new JSONObject();
			try {
				json.put("pgname", "NaviPage");
				// Uses the current time in milliseconds as the page id, so each call gets a new
				// id; the route-search JSON below leaves pgid empty.
				json.put("pgid", System.currentTimeMillis());
				json.put("pgtype", "");
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
			bundle.putString("desc", json.toString());
		} catch (Exception e) {
		}
		// The outer catch drops any exception, so the caller always gets a Bundle, though it may
		// lack the desc entry.
		return bundle;
	}

	/**
	 * 将多个poi信息转变为json字符串
	 * 
	 * @param resultPoiList
	 */
	public static String toRouteSearchJson(List<SearchPoi> resultPoiList) {

		JSONObject json = new JSONObject();
		try {
			json.put("pgname", "NaviPage");
			json.put("pgtype", "route_search");
			json.put("pgid", "");
			JSONArray array = new JSONArray();
			// A null list throws here; the catch below prints it, and the returned string then
			// holds only pgname, pgtype and pgid.
			for (SearchPoi item : resultPoiList) {
				JSONObject det = new JSONObject();
				det.put("uid", item.uid);
				det.put("name", item.name);
				det.put("address", item.address);
				det.put("route_cost", item.routeCost);
				det.put("distance", item.distance);
				det.put("tag", item.tag);
				array.put(det);
			}

			json.put("list", array);

			JSONObject client = new JSONObject();

			// Exactly one POI gives route_search; zero or several give route_search_multi_result.
			client.put("intention",
					resultPoiList.size() == 1 ? "route_search"
							: "route_search_multi_result");
			json.put("client", client);

		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return json.toString();
	}

	
	public static int getPanelWidth(int viewMode) {
        if (viewMode == 2) {
            if (MapModeController.getInstance().isLandscape()) {
                return getPanelHeightOffset();
            } else {
                // Divides before multiplying, so a width of 1081 gives 1081/4 = 270, times 3 =
                // 810, the same as for 1080.
                return MapModeController.getInstance().getContentWidth() / 4 * 3;
            }
        }
        // Any view mode other than 2 uses the full screen width.
        return ScreenUtil.getInstance().getWidthPixels();
    }
	
	public static int getPanelHeightOffset() {
        int panelHeightOffset = ScreenUtil.getInstance().getHeightPixels() / 2;
        // Content width minus half the screen height, e.g. 1920 - 1080/2 = 1380.
        return MapModeController.getInstance().getContentWidth()
                - panelHeightOffset;
    }
}
