/*
 * Map drawing contract: style a station's icon and label by type code, and overlay region shapes.
 */
package cn.zaldarix.app.tools.map;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;

import java.util.List;

public interface MapRenderer {

    void setStationIcon(ImageView imageView, TextView textView, String type);

    void drawRegions(List<RegionalBean> regionalBeans);
}
