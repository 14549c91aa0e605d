/*
 * Draws region overlays and station styling on a Baidu map. drawRegions adds translucent blue
 * overlays for each region that has coordinates, and setStationIcon maps a type code to drawable
 * resources.
 */
package cn.zaldarix.app.tools.map.baidu;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.LatAndLong;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.MapRenderer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapRenderer implements MapRenderer {

    private BaiduMap map;

    public BaiduMapRenderer(BaiduMap map) {
        this.map = map;
    }

    @Override
    public void drawRegions(List<RegionalBean> regionalBeans) {
        // A null or empty list draws nothing, and regions without coordinates are skipped.
        if (regionalBeans != null && regionalBeans.size() > 0) {
            for (RegionalBean regionalBean : regionalBeans) {
                if (regionalBean.coordVOs == null || regionalBean.coordVOs.size() <= 0) {
                    continue;
                }
                // Type "2" draws one circle per coordinate, each using the region radius cast to
                // int, so 150.7 becomes 150. Any other type joins the coordinates, in list order,
                // into one polygon.
                if (regionalBean.type.equals("2")) {
                    for (LatAndLong latAndLong : regionalBean.coordVOs) {
                        CircleOptions circleOptions = new CircleOptions();
                        // Circles and polygons share one ARGB blue, with alpha 0x20 for the fill
                        // and 0x90 for the width-5 outline, so both shapes look alike.
                        circleOptions.center(new LatLng(latAndLong.lat, latAndLong.lng)).radius((int) regionalBean.radius).fillColor(0x2000A0E9)
                                .stroke(new Stroke(5, 0x9000A0E9));
                        map.addOverlay(circleOptions);
                    }
                } else {
                    List<LatLng> points = new ArrayList<>();
                    for (LatAndLong latAndLong : regionalBean.coordVOs) {
                        points.add(new LatLng(latAndLong.lat, latAndLong.lng));
                    }
                    PolygonOptions options = new PolygonOptions().points(points)
                            .fillColor(0x2000A0E9).stroke(new Stroke(5, 0x9000A0E9));
                    map.addOverlay(options);
                }
            }
        }
    }

    @Override
    public void setStationIcon(ImageView imageView, TextView textView, String type) {
        if (StringUtils2.isEmpty(type)) {
            return;
        }
        // -1 means no match, so an unknown code leaves both views unchanged. Codes "0" and "2"
        // share the blue background and differ only in icon.
        int icon = -1;
        int bg = -1;
        if (type.equals("0")) {// 普通桩
            icon = R.drawable.station_normal;
            bg = R.drawable.circle_blue;
        } else if (type.equals("1")) {// vip桩
            icon = R.drawable.station_vip;
            bg = R.drawable.circle_vip;
        } else if (type.equals("2")) {// 共享桩
            icon = R.drawable.station_share;
            bg = R.drawable.circle_blue;
        } else if (type.equals("3")) {
            icon = R.drawable.station_green_selected;
            bg = R.drawable.circle_green_selected;
        }

        if (icon != -1) {
            imageView.setImageResource(icon);
        }
        if (bg != -1) {
            textView.setBackgroundResource(bg);
        }
    }

}
