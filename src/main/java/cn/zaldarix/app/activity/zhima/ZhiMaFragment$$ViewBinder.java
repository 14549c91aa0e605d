/*
 * Binds ZhiMaFragment's views against its inflated content view. Three display views are looked up
 * and cast into fields. The use-car text view is both stored in a field and given a listener that
 * calls onUseCar, and a back control gets a listener that calls onBack. unbind nulls the four view
 * fields and leaves the listeners in place.
 */
package cn.zaldarix.app.activity.zhima;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.ZhiMaView;

public class ZhiMaFragment$$ViewBinder<T extends cn.zaldarix.app.activity.zhima.ZhiMaFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zhima_view, "field 'zhima_view'");
    // The explicit type argument makes castView return a ZhiMaView to match the field.
    target.zhima_view = finder.<ZhiMaView>castView(view, R.id.zhima_view, "field 'zhima_view'");
    view = finder.findRequiredView(source, R.id.authorize_tv, "field 'authorize_tv'");
    target.authorize_tv = finder.<TextView>castView(view, R.id.authorize_tv, "field 'authorize_tv'");
    view = finder.findRequiredView(source, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
    target.authorize_desc_tv = finder.<TextView>castView(view, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
    // One lookup serves both the field and the listener, so the description names both. If the
    // view is missing, both fail together.
    view = finder.findRequiredView(source, 2131232178, "field 'use_car_commit' and method 'onUseCar'");
    target.use_car_commit = finder.<TextView>castView(view, 2131232178, "field 'use_car_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUseCar();
      }
    });
    view = finder.findRequiredView(source, 2131232234, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.zhima_view = null;
    target.authorize_tv = null;
    target.authorize_desc_tv = null;
    target.use_car_commit = null;
  }
}
