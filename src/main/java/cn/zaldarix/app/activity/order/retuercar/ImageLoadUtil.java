/*
 * Wraps Glide so callers pass only an ImageView and a file path or URL. A null view is ignored,
 * and loading uses the view's own context.
 */
package cn.zaldarix.app.activity.order.retuercar;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoadUtil {
    /**
     * 加载图片
     *
     * @param targetView 显示图片的控件
     * @param url        图片的路径/网络图片的http url
     */
    public static void loadImage(ImageView targetView, String url) {
        if (targetView == null)
            return;

        Glide.with(targetView.getContext())
                .load(url).into(targetView);
    }
}
