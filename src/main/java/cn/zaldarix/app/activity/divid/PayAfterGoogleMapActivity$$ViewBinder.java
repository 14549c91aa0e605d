/*
 * Wires each view field of the map activity to its view in the layout and releases them again.
 * bind looks up every id through the ButterKnife Finder in the given source and assigns the result
 * to the target's field; unbind sets the same fields back to null. The two methods therefore have
 * to list the same fields, or a view will stay referenced after unbinding.
 */
package cn.zaldarix.app.activity.divid;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.dashengchuxing.R;

import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class PayAfterGoogleMapActivity$$ViewBinder<T extends PayAfterGoogleMapActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with a message naming the field when the id is missing from the
        // layout. castView then converts the found View to the field's declared type, here a
        // PercentLinearLayout, and reports the same field name if the type does not match.
        target.pll_toolbar = finder.castView((View) finder.findRequiredView(source, R.id.pll_toolbar, "field 'pll_toolbar'"), R.id.pll_toolbar, "field 'pll_toolbar'");
        // Fields declared as plain View need no castView step, so the found view is assigned
        // directly.
        target.v_status_bar = (View) finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.tv_backtohome = finder.castView((View) finder.findRequiredView(source, R.id.tv_backtohome, "field 'tv_backtohome'"), R.id.tv_backtohome, "field 'tv_backtohome'");
        target.tv_to_car_list = finder.castView((View) finder.findRequiredView(source, R.id.tv_to_car_list, "field 'tv_to_car_list'"), R.id.tv_to_car_list, "field 'tv_to_car_list'");
        target.pll_car_list = finder.castView((View) finder.findRequiredView(source, R.id.pll_car_list, "field 'pll_car_list'"), R.id.pll_car_list, "field 'pll_car_list'");
        target.iv_locmyself = finder.castView((View) finder.findRequiredView(source, R.id.iv_locmyself, "field 'iv_locmyself'"), R.id.iv_locmyself, "field 'iv_locmyself'");
        target.prl_dismiss = finder.castView((View) finder.findRequiredView(source, R.id.prl_dismiss, "field 'prl_dismiss'"), R.id.prl_dismiss, "field 'prl_dismiss'");
        target.tv_station_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_station_name, "field 'tv_station_name'"), R.id.tv_station_name, "field 'tv_station_name'");
        target.tv_distance = finder.castView((View) finder.findRequiredView(source, R.id.tv_distance, "field 'tv_distance'"), R.id.tv_distance, "field 'tv_distance'");
        target.v_seperator = (View) finder.findRequiredView(source, R.id.v_seperator, "field 'v_seperator'");
        target.tv_address = finder.castView((View) finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'"), R.id.tv_address, "field 'tv_address'");
        target.prl_cars = finder.castView((View) finder.findRequiredView(source, R.id.prl_cars, "field 'prl_cars'"), R.id.prl_cars, "field 'prl_cars'");
        target.pll_notice = finder.castView((View) finder.findRequiredView(source, R.id.pll_notice, "field 'pll_notice'"), R.id.pll_notice, "field 'pll_notice'");
        target.my_recycler = finder.castView((View) finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'"), R.id.my_recycler, "field 'my_recycler'");
        target.pll_map = finder.castView((View) finder.findRequiredView(source, R.id.pll_map, "field 'pll_map'"), R.id.pll_map, "field 'pll_map'");
        target.iv_myloc = finder.castView((View) finder.findRequiredView(source, R.id.iv_myloc, "field 'iv_myloc'"), R.id.iv_myloc, "field 'iv_myloc'");
        target.btn_find = finder.castView((View) finder.findRequiredView(source, R.id.btn_find, "field 'btn_find'"), R.id.btn_find, "field 'btn_find'");
    }

    @Override
    public void unbind(T target) {
        target.pll_toolbar = null;
        target.v_status_bar = null;
        target.toolbar = null;
        target.tv_backtohome = null;
        target.tv_to_car_list = null;
        target.pll_car_list = null;
        target.iv_locmyself = null;
        target.prl_dismiss = null;
        target.tv_station_name = null;
        target.tv_distance = null;
        target.v_seperator = null;
        target.tv_address = null;
        target.prl_cars = null;
        target.pll_notice = null;
        target.my_recycler = null;
        target.pll_map = null;
        target.iv_myloc = null;
        target.btn_find = null;
    }
}
